/*
 * Plain holder for one album row built by MosicListFragment.getdata: one image's id and file path,
 * the bucket id and name, and the album's image count.
 */
package com.mivovik.fragments;

public class MosicData {

    public int imageId;
    public String imagePath;
    public int bucketId;
    public String bucketName;

    public int photoCount;

    public MosicData(int imageId, String imagePath, int bucketId, String bucketName, int photoCount) {
        this.imageId = imageId;
        this.imagePath = imagePath;
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.photoCount = photoCount;
    }
}
