/*
 * Shows one SeekBar for the blur amount, copies its value into a text label and passes each change
 * to a BlurListener.
 */
package app.blur.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import foto.arte.sweet.snap.beauty.camera.R;

/**
 * Slider panel that reports the blur amount. It starts at 10, or at the value given to setBlurCount.
 */
public class BlurCutFragment extends Fragment {
	public SeekBar blurSeekBar;
	public View view;
	public TextView blurCountText;
	public BlurListener listener;
	public int blurCount = 10;
	
	public void setListener(BlurListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Before onCreateView the value is only stored, and it is applied when the view is built.
	 * After that, setProgress moves the bar, which fires onProgressChanged and so notifies the
	 * listener whenever the value actually changes.
	 */
	public void setBlurCount(int count){
		blurCount = count;
		if (blurSeekBar != null) blurSeekBar.setProgress(count);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.cut_blur_fragment, container, false);
		blurSeekBar = (SeekBar) view.findViewById(R.id.seekbar_blur_cut);
		blurCountText = (TextView) view.findViewById(R.id.tvBlurCount);
		blurCountText.setText(String.valueOf(blurCount));
		// Progress is set before the change listener is attached, so the starting value never
		// reaches onBlurChanged.
		blurSeekBar.setProgress(blurCount);
		blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean isfromUser) {
				// Both the label and the listener get the new progress, whether the change came
				// from a drag or from setBlurCount.
				blurCountText.setText(String.valueOf(progress));
				listener.onBlurChanged(seekBar.getProgress());
			}
		});
		return view;
	}
	
	public interface BlurListener {
		void onBlurChanged(int amount);
	}
}
