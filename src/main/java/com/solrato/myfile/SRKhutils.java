/*
 * Keeps two parallel lists: addAnimation appends a display name and its SRKanim, so both share
 * each index.
 */
package com.solrato.myfile;

import java.util.LinkedList;
import java.util.List;

public class SRKhutils {
    public List<SRKanim> CRU_Infotechanim = new LinkedList<>();
    public List<String> list = new LinkedList<>();

    public void addAnimation(String displayName, SRKanim animationAsset) {
        list.add(displayName);
        CRU_Infotechanim.add(animationAsset);

    }
}
