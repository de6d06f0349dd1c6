/*
 * Shows a screen where the user places eye, ear and mouth markers on the current photo.
 * onCreateView takes the bitmap from NewPhotoActivity, hands it to the EyesAndMouthView and sizes
 * that view with scaleLargeView. If the bitmap is missing or recycled, the fragment pops itself
 * off the back stack instead. All three forward buttons call nextStep, which packs the five marker
 * points into FaceVectors, scales them from view height to bitmap height, stores them and the
 * gender flag on the activity, and replaces the content with a new EffectsFragment.
 */
package ly.appt.newphoto;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.zaldatix.glJni.Constants;

import ly.appt.ALAppController;
import ly.appt.EyesAndMouthView;
import ly.appt.R;
import ly.appt.model.FaceVectors;

public class EyesAndMouthFragment extends LargeViewFragment {

	private static final String TAG = EyesAndMouthFragment.class
			.getSimpleName();
	
	@InjectView(R.id.eyes_and_mouth_touch_view)
	EyesAndMouthView mEyesAndMouthTouchView;
	
	/**
	 * Height of the source bitmap, which nextStep uses to rescale the points; it stays 0 if
	 * onCreateView found no usable bitmap.
	 */
	private int bitmapHeight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_eyes_and_mouth, container, false);
		
		// Injection has to come first so that mEyesAndMouthTouchView is set before the else branch
		// uses it.
		ButterKnife.inject(this, view);
		
		Bitmap bitmap = ((NewPhotoActivity) getActivity()).getCurrentBitmap();
		if (bitmap == null || bitmap.isRecycled()) {
			Toast.makeText(getActivity(), "Please retake photo", Toast.LENGTH_LONG).show();
			getSherlockActivity().getSupportFragmentManager().popBackStack();
		} else {
			bitmapHeight = bitmap.getHeight();
			mEyesAndMouthTouchView.setEarsEnabled(true);
			mEyesAndMouthTouchView.setPreviewImageBitmap(bitmap);
			
			scaleLargeView(mEyesAndMouthTouchView);
			getSherlockActivity().getSupportActionBar().hide();
		}

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Only the OLDIFY and FATIFY modes recolour the two header texts; other modes keep the
		// colours from the layout.
		if (ALAppController.getGenMode() == Constants.OLDIFY ||
				ALAppController.getGenMode() == Constants.FATIFY){
			TextView tv = ((TextView) getSherlockActivity().findViewById(R.id.next_button_text));
			tv.setTextColor(Color.rgb(0, 121, 223));
			tv = ((TextView) getSherlockActivity().findViewById(R.id.place_features_text));
			tv.setTextColor(Color.BLACK);
		}
	}
	
	@OnClick(R.id.btn_back)
	public void backClicked(){
		getFragmentManager().popBackStack();
	}
	
	@OnClick(R.id.btn_he_wolf)
	public void onHeWolfClick(){
		nextStep(true);
	}
	
	@OnClick(R.id.btn_she_wolf)
	public void onSheWolfClick(){
		nextStep(false);
	}
	
	@OnClick(R.id.btn_next)
	public void onNextClick(){
		// Next takes the same path as the she-wolf button, so isMale is false.
		nextStep(false);
	}
	
	private void nextStep(boolean isMale) {
		// Touch is blocked on the whole window so further clicks cannot start a second
		// transaction; nothing in this class clears the flag again.
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
		          WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		
		((NewPhotoActivity) getActivity()).setIsMale(isMale);
		
		//save the points
		FaceVectors faceVectors = new FaceVectors(mEyesAndMouthTouchView.getLeftEyePoint(), mEyesAndMouthTouchView.getLeftEarPoint(),
				mEyesAndMouthTouchView.getRightEyePoint(), mEyesAndMouthTouchView.getRightEarPoint(),
				mEyesAndMouthTouchView.getMouthPoint());
		
		// The points are measured on the touch view, so they are scaled with the view's height
		// against bitmapHeight to relate them to the photo.
		faceVectors.scale(mEyesAndMouthTouchView.getHeight(), bitmapHeight);
		((NewPhotoActivity) getActivity()).setCurrentFaceVectors(faceVectors);
		
		//goto the next fragment
		EffectsFragment effectsFragment = new EffectsFragment();
		((NewPhotoActivity)getActivity()).setEffectsFragment(effectsFragment);
		getFragmentManager().beginTransaction()
				.replace(android.R.id.content, effectsFragment)
				.addToBackStack(null).commit();
	}
	
}
