/*
 * On each completed video, moves to the next URI with wrap-around and plays it. Once the play
 * count reaches the number of URIs plus one, it returns to the experience screen instead.
 */
package com.velrotro.tpms.activity.setting;

import android.media.MediaPlayer;
import android.net.Uri;

final class SimulationVideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final SimulationVideoActivity activity;
	
	SimulationVideoCompletionListener(SimulationVideoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCompletion(MediaPlayer arg0) {
        // currentVideoIndex selects the next item and wraps to 0; playCount only counts
        // plays.
        activity.currentVideoIndex++;
        activity.playCount++;
        
        //当播放当前视频的次数还未完毕时，
        if (activity.playCount<activity.currentVideoUris.length+1) {
            // The index wraps before use. For example, with 3 URIs, index 3 becomes 0, so the
            // first video plays again.
            if (activity.currentVideoIndex==activity.currentVideoUris.length)
            	activity.currentVideoIndex=0;
            
    		activity.videoView.setVideoURI(Uri.parse(activity.currentVideoUris[activity.currentVideoIndex])); 
        	activity.videoView.requestFocus();  
        	activity.videoView.start();
        }
        
        //所有视频都已播放完毕时，返回选择模式的界面
        if (activity.playCount==activity.currentVideoUris.length+1) {
        	// With 3 URIs and playCount starting at 0, the first three completions each start
        	// another video and the fourth returns.
        	activity.backToExperience();
        }
    }
}
