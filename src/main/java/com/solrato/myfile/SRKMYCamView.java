/*
 * Lets a caller run code once a view has been laid out, by posting a runnable to the view that
 * passes the view to a listener.
 */
package com.solrato.myfile;

import android.view.View;

public final class SRKMYCamView
{

	//-----------------------------------------------------------------------------------------------------------------------
	public static interface OnViewReadyListener {

		/**
		 * Receives the same view that was passed to attachViewReadyListener.
		 */
		void onViewReady(View readyView);
	}

	//-----------------------------------------------------------------------------------------------------------------------
	public static void attachViewReadyListener(View someView, OnViewReadyListener listener)
	{
		// Run a task on the UI thread which will be
		// executed after the views are bound.
		someView.post(new ViewReadyRunnable(listener, someView));
	}

	//-----------------------------------------------------------------------------------------------------------------------
	static class ViewReadyRunnable implements Runnable
	{

		/**
		 * Stores the listener and the view until the posted task runs.
		 */
		ViewReadyRunnable(OnViewReadyListener listener, View view)
		{
			this.listener = listener;
			this.view = view;
		}

		@Override
		public void run()
		{
			// A null listener is allowed and the run does nothing.
			if (listener != null)
			{
				listener.onViewReady(view);
			}
		}

		final OnViewReadyListener listener;
		final View view;
	}

}
