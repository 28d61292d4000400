/*
 * Overlays the controls of a video ad: a mute toggle at the bottom right, a centered replay
 * button, a black fade view, and a full-size container that holds a fallback image plus the
 * optional portrait and landscape companion ads created by setVastConfiguration. Button clicks are
 * reported as fixed event strings to every registered EventListener before the layer updates its
 * own views. At the end of playback, showEndScreen or showCompanion reveals the replay button and
 * fades the black view in. showCompanionForOrientation then shows the companion for the current
 * orientation, or else the fallback, and resetToVideo hides all of it and fades back out.
 */
package com.soltebex.sdk.video;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltebex.R;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.vast.CompanionAdView;
import com.soltebex.sdk.vast.util.MNGCompanionAdConfiguration;
import com.soltebex.sdk.vast.util.MNGVastConfiguration;

import java.util.ArrayList;

public class VideoControlLayer extends RelativeLayout {

	private ImageView soundButton;
	private ImageView replayButton;
	
	private RelativeLayout companionLayout;
	private CompanionAdView portraitCompanion;
	private CompanionAdView landscapeCompanion;
	private ImageView fallbackImage;
    private MNGVastConfiguration vastConfig;

	private View fadeView;
	private FadeAnimation fadeAnimation;
	
	/**
	 * Each event string goes to every listener in insertion order, so a listener added twice is
	 * called twice per event.
	 */
	public ArrayList<EventListener> listeners = new ArrayList<EventListener>();
	
	/**
	 * Tracks only which icon is shown; the sound button reads it to decide whether the next click
	 * means mute or unmute.
	 */
	private boolean muted = false;
	
	public VideoControlLayer(Context context){
		super(context);
		
		// Children draw in the order they are added, so the full-size companion container covers
		// the sound button, the fade view covers the companions, and the replay button sits on top
		// of everything.
		setupSoundButton(context);
		setupCompanion(context);
        setupFadeView(context);
		setupReplayButton(context);
	}
	
	/**
	 * Builds the container holding the companion views and the fallback image.
	 */
    private void setupCompanion(Context context){
    	
    	companionLayout = new RelativeLayout(context);
    	// Companions made later by createCompanion are added after the fallback image, so they
    	// draw over it.
    	companionLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    	
		fallbackImage = new ImageView(context);
		LayoutParams companionLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); 
		companionLP.addRule(CENTER_IN_PARENT);
		fallbackImage.setLayoutParams(companionLP);
		fallbackImage.setAdjustViewBounds(true);
		fallbackImage.setVisibility(GONE);
		companionLayout.addView(fallbackImage);
		
    	addView(companionLayout);
    }
	
    private void setupFadeView(Context context) {
        fadeView = new View(context);
        fadeView.setBackgroundColor(Color.BLACK);
        // Alpha 0 keeps the black view invisible until setFadeLayout gives it its layout and
        // alpha.
        fadeView.setAlpha(0f);
        addView(fadeView);
    }
	
	private void setupReplayButton(Context context) {
		replayButton = new ImageView(context);
		replayButton.setVisibility(GONE); // set visible in showEndScreen()
		LayoutParams replayButtonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		replayButtonLayoutParams.addRule(CENTER_IN_PARENT);
		replayButton.setLayoutParams(replayButtonLayoutParams);
		replayButton.setImageResource(R.drawable.video_replay_normal);
		replayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Listeners hear about the replay first, and only then are the end-screen views
				// hidden and the fade reversed.
				for (EventListener el : listeners) {
					el.onEvent("video_audio_event_replay");
				}
				// undo whatever showEndScreen() or showCompanion shows:
				resetToVideo();
			}
		});
		addView(replayButton);
	}
	
	
	private void setupSoundButton(Context context) {
		soundButton = new ImageView(context);
		LayoutParams soundLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		soundLP.addRule(ALIGN_PARENT_BOTTOM); 
		soundLP.addRule(ALIGN_PARENT_RIGHT);
		soundButton.setLayoutParams(soundLP);
		soundButton.setImageResource(R.drawable.video_unmuted);
		
		soundButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				if(listeners != null) {
					// The event describes the new state: a click while muted sends the unmute
					// event and then switches the icon back.
					if(muted) {
						for(EventListener el : listeners) {
							el.onEvent("video_audio_event_unmute");
						}
						unmute();
					}
					else {
						for(EventListener el : listeners) {
							el.onEvent("video_audio_event_mute");
						}
						mute();
					}
				}
			}
			
		});
		
		addView(soundButton);
	}
	

	/**
	 * Changes only the flag and the icon; any change to the actual audio is left to the listeners
	 * reacting to the mute event.
	 */
	public void mute() {
		muted = true;
		soundButton.setImageResource(R.drawable.video_muted);
	}
	
	public void unmute() {
		muted = false;
		soundButton.setImageResource(R.drawable.video_unmuted);
	}
	
    
    private CompanionAdView createCompanion(MNGCompanionAdConfiguration config, CompanionAdView.CompanionClickListener listener){
    	Logger.debug("MNGVideoControlLayerTAG", "adding companion ad: "+config);
        CompanionAdView companion = null;
        // A null configuration yields a null companion, which makes showCompanionForOrientation
        // use the fallback for that orientation.
        if(config != null) {
            companion = new CompanionAdView(getContext(), config, listener);
            int width = (int)DeviceUtils.dpToPx(config.getWidth(),getContext());
            int height = (int)DeviceUtils.dpToPx(config.getHeight(),getContext());
            companion.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
			// The size comes from the configuration's dp width and height, converted to pixels,
			// rather than from the container.
			companion.setVisibility(GONE); // revealed in showCompanionForOrientation()
            companionLayout.addView(companion);
        }
        return companion;
    }
	
	
	public void showCompanion(Bitmap background, Bitmap backgroundBlur, int backgroundColor) {
		// The end screen comes first, so the replay button and fade-in start even when the
		// companion step below picks the fallback.
		showEndScreen();

		// this reveals the companion if it can be shown on this orientation
		showCompanionForOrientation(background, backgroundBlur, backgroundColor);
	}

	public void setFadeLayout(RelativeLayout.LayoutParams params, float alpha) {
		fadeView.setLayoutParams(params);
        fadeView.setAlpha(alpha);
		// Only the first call creates the animation, and it keeps that first alpha as its
		// full-fade value: after a first call with 0.6 and a later one with 0.3, fades still run
		// between 0 and 0.6. Before any call, showEndScreen and resetToVideo change visibility but
		// run no fade.
		if (fadeAnimation == null) {
			fadeAnimation = new FadeAnimation(fadeView, alpha);
		}
	}
	
	public void setVastConfiguration(MNGVastConfiguration vastConfiguration, CompanionAdView.CompanionClickListener listener) {
	    // vastConfiguration must be non-null. Each call creates and adds a new pair of companion
	    // views to the container.
	    this.vastConfig = vastConfiguration;
		// create views:
		portraitCompanion = createCompanion(vastConfig.getPortraitCompanion(), listener);
		landscapeCompanion = createCompanion(vastConfig.getLandscapeCompanion(), listener);
	}
	
	public void addListener(EventListener el) {
		listeners.add(el);
	}

    public void showCompanionForOrientation(Bitmap background, Bitmap backgroundBlur, int backgroundColor) {
		
    	// The orientation is read from the current resources on each call, so calling again after
    	// a rotation picks the other companion.
    	int i = getContext().getResources().getConfiguration().orientation;
		
		// Because && short-circuits, setupTouchListener runs only when the orientation matches and
		// the companion exists; if it returns false, the fallback branch is taken. Showing a
		// companion hides the fade view so it does not dim the ad.
		if(i == Configuration.ORIENTATION_PORTRAIT && portraitCompanion != null && portraitCompanion.setupTouchListener()) {
			portraitCompanion.setVisibility(VISIBLE);
			fadeView.setVisibility(GONE);
			for(EventListener el : listeners){
				el.onEvent("video_companion_event_portrait");
			}
		}
		else if(i == Configuration.ORIENTATION_LANDSCAPE && landscapeCompanion != null && landscapeCompanion.setupTouchListener()) {
			landscapeCompanion.setVisibility(VISIBLE);
			fadeView.setVisibility(GONE);
			for(EventListener el : listeners){
				el.onEvent("video_companion_event_landscape");
			}
		}
		else {
			// fallback to our own image: blurred or plain background on the given color
			fallbackImage.setVisibility(VISIBLE);
			// This branch is also taken for any orientation value other than portrait or
			// landscape. The color shows wherever the bitmap does not cover the view.
			fallbackImage.setBackgroundColor(backgroundColor);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); 
			params.addRule(CENTER_IN_PARENT);
			// With both bitmaps at 320x180, the view is sized to 320x180 and shows the blurred
			// one. With a 160x90 blurred bitmap and a 320x180 plain one, the view stays full size
			// and still shows the blurred bitmap. With only the plain bitmap, the view takes its
			// size; with only the blurred one, the view stays full size. With neither, only the
			// color shows.
			if(backgroundBlur != null && background != null){
				if(backgroundBlur.getHeight() == background.getHeight() &&
					backgroundBlur.getWidth() == background.getWidth()){
					params.height = background.getHeight();
					params.width = background.getWidth();
				}
				fallbackImage.setImageBitmap(backgroundBlur);
			}else if( background != null ){
				params.height = background.getHeight();
				params.width = background.getWidth();
				fallbackImage.setImageBitmap(background);
			}else if(backgroundBlur != null){
				fallbackImage.setImageBitmap(backgroundBlur);
			}
			fallbackImage.setLayoutParams(params);
			for(EventListener el : listeners){
				el.onEvent("video_companion_event_fallback");
			}
		}
	}

    public void resetToVideo(){
    	// This hides every child of the container, so the fallback image and all companions
    	// disappear, not just the one that was shown.
    	replayButton.setVisibility(GONE);
		// hide the companion again:
		for (int i = 0; i < companionLayout.getChildCount(); i++){
			companionLayout.getChildAt(i).setVisibility(GONE);
		}
        if (fadeView != null) {
            fadeView.setVisibility(VISIBLE);
        }
		if (fadeAnimation != null) {
			// start runs the reversed fade, from the alpha captured in setFadeLayout down to 0
			// over one second.
			fadeAnimation.start();
		}
    }
	
	public void showEndScreen() {		
		replayButton.setVisibility(VISIBLE);
		if (fadeView != null) {
            fadeView.setVisibility(VISIBLE);
        }
		if (fadeAnimation != null) {
			// fadeIn raises the black view from alpha 0 to the captured alpha over one second.
			fadeAnimation.fadeIn();
		}
	}
	
	public void release() {
		// After this the view fields are null, so the layer must not be used again. A running fade
		// stops changing alpha because FadeAnimation checks fadeView.
		this.removeAllViews();
		this.listeners.clear();
		
		soundButton = null;
		replayButton = null;
		
		companionLayout = null;
		portraitCompanion = null;
		landscapeCompanion = null;
		fallbackImage = null;
		vastConfig = null;
        fadeView = null;
	}
	
	/**
	 * Gets the companion configuration currently visible
	 * @return MNGCompanionAdConfiguration if there is one visible or null
	 */
	public MNGCompanionAdConfiguration getCompanionConfig() {
		if(vastConfig != null) {
			// Portrait is checked first. When the fallback image is showing instead of a
			// companion, this returns null.
			if(portraitCompanion != null && portraitCompanion.getVisibility() == View.VISIBLE) {
				return vastConfig.getPortraitCompanion();
			}
			
			if(landscapeCompanion != null && landscapeCompanion.getVisibility() == View.VISIBLE) {
				return vastConfig.getLandscapeCompanion();
			}
		}
		return null;
	}
	
	public void setFallbackClick(View.OnClickListener onClickListener){
		// fallbackImage exists from construction until release, so this must be called before
		// release.
		fallbackImage.setOnClickListener(onClickListener);
	}

	/**
	 * Fades the target view's alpha in (fadeIn) or out (start) over one second.
	 */
	private class FadeAnimation extends Animation {
	
		private View target;
		private float startAlpha;
		private boolean reversed;
	
		public FadeAnimation(View view, float startAlpha) {
			// Runs for 1000 ms. startAlpha is the alpha reached at the end of fadeIn and the alpha
			// that start fades from.
			setDuration(1000);
			target = view;
			this.startAlpha = startAlpha;
		}
		
        public void fadeIn() {
			// Clearing reversed makes applyTransformation scale alpha upward: with startAlpha 0.6
			// at interpolatedTime 0.5, alpha is 0.3.
			reversed = false;
			target.startAnimation(this);
        }

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// fadeView is the outer field that release sets to null, so a running animation stops
			// touching its target after release.
			if(fadeView != null) {
				if(!reversed) {
					target.setAlpha(startAlpha*interpolatedTime);
				}
				else {
					// This fades down: with startAlpha 0.6 at interpolatedTime 0.25, alpha is 0.6
					// - 0.15 = 0.45.
					target.setAlpha(startAlpha-(startAlpha*interpolatedTime));
				}
			}
		}
	
		@Override
		public void start () {
			// Overrides Animation.start to mean "fade out": it sets the direction before the
			// target starts the animation.
			reversed = true;
			target.startAnimation(this);
		}
	}
	
	public interface EventListener {
		/**
		 * Receives the event strings sent by this layer: mute, unmute and replay clicks, plus
		 * which of portrait, landscape or fallback was shown.
		 */
		public abstract void onEvent(String el);
	}
	
}
