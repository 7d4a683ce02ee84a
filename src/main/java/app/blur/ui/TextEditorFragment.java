/*
 * Edits a text sticker: a field shows the text while the font, text color, background color,
 * opacity and alignment controls write into textModel. textModel is a private copy of the sticker
 * passed as "text_data", or of a new centered one. Typing updates it through TextChangeWatcher,
 * the sliders through OpacityChangeListener and the grids through their item listeners, and each
 * also restyles the field so it previews the result. showTool swaps which panel is visible below
 * the field and updateToolIcons marks the active button, while a global layout listener sizes that
 * panel area to the height the soft keyboard covers. The OK button hands textModel to
 * OnTextSavedListener unless the text is empty or still the placeholder "Preview Text".
 */
package app.blur.ui;

import android.app.Activity;
import android.app.Service;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import foto.arte.widgets.TextStickerEditText;

import text.style.ColorUtils;
import text.style.FontLoader;
import app.common.util.DimensionUtils;
import app.sticker.ui.ColorGridAdapter;
import app.sticker.ui.FontListAdapter;
import app.zoom.TextSticker;
import foto.arte.sweet.snap.beauty.camera.R;

import java.io.IOException;

public class TextEditorFragment extends Fragment {

	/**
	 * Receives the edited sticker when OK is pressed with real text.
	 */
	public interface OnTextSavedListener {
		void onTextSaved(TextSticker sticker);
	}

	/**
	 * Working copy made with copyFrom, so edits do not touch the sticker read from the arguments;
	 * it is handed out only through the listener on OK.
	 */
	public TextSticker textModel;
	public String[] fontNames;
	public FontListAdapter fontAdapter;
	public TextStickerEditText editText;
	public Activity activity;
	/**
	 * Alignment mode: 0 left, 1 center, 2 right, as mapped in setAlignment.
	 */
	public int alignment = 0;
	public OnTextSavedListener textSavedListener;

	/**
	 * One listener shared by all six tool buttons; it tells them apart by view id.
	 */
	public View.OnClickListener toolClickListener = new ToolClickListener();

	/**
	 * Shared by both opacity sliders, which it tells apart by view id.
	 */
	public SeekBar.OnSeekBarChangeListener opacityListener = new OpacityChangeListener();

	public View bgColorContainer;
	public GridView bgColorGrid;

	public View colorContainer;
	public GridView colorGrid;

	public GridView fontGrid;

	public View[] toolButtons = new View[4];
	public ImageView keyboardButton;
	public ImageView fontButton;
	public ImageView colorButton;
	public ImageView bgColorButton;
	public ImageView alignButton;
	public ImageView okButton;
	/**
	 * Unselected icon for the current alignment, set by setAlignment and reapplied by
	 * updateToolIcons.
	 */
	public int alignIconRes = R.drawable.ic_paragraph;

	public TextEditorFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
						  Bundle savedInstanceState) {


		View rootView = inflater.inflate(R.layout.fragment_canvas_texview, parent, false);
		activity = getActivity();

		SeekBar seekBarTextOpacity = (SeekBar) rootView.findViewById(R.id.seekbar_text_color_opacity);
		seekBarTextOpacity.setOnSeekBarChangeListener(opacityListener);

		SeekBar seekBarBackgroundOpacity = (SeekBar) rootView.findViewById(R.id.seekbar_text_background_color_opacity);
		seekBarBackgroundOpacity.setOnSeekBarChangeListener(opacityListener);

		keyboardButton = (ImageView) rootView.findViewById(R.id.text_lib_keyboard);
		fontButton = (ImageView) rootView.findViewById(R.id.text_lib_font);
		colorButton = (ImageView) rootView.findViewById(R.id.text_lib_color);
		bgColorButton = (ImageView) rootView.findViewById(R.id.text_lib_bg_color);
		alignButton = (ImageView) rootView.findViewById(R.id.text_lib_align);
		okButton = (ImageView) rootView.findViewById(R.id.text_lib_ok);

		toolButtons[0] = keyboardButton;
		toolButtons[1] = fontButton;
		toolButtons[2] = colorButton;
		toolButtons[3] = bgColorButton;

		keyboardButton.setOnClickListener(toolClickListener);
		fontButton.setOnClickListener(toolClickListener);
		colorButton.setOnClickListener(toolClickListener);
		bgColorButton.setOnClickListener(toolClickListener);
		alignButton.setOnClickListener(toolClickListener);
		okButton.setOnClickListener(toolClickListener);

		editText = (TextStickerEditText) rootView.findViewById(R.id.text_lib_edittext);
		// Adds the no-suggestions flag on top of the field's existing input type.
		editText.setInputType(editText.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_FILTER);

		Bundle args = getArguments();
		if (args != null) {
			TextSticker sticker = null;
			sticker = (TextSticker) args.getSerializable("text_data");

			if (sticker != null) {
				textModel = new TextSticker();
				textModel.copyFrom(sticker);

				if (!textModel.text.equals("Preview Text")) {
					editText.setText(textModel.text, TextView.BufferType.EDITABLE);
				}

				// Restores the alignment mode from the sticker's paint so the field, the model and
				// the align icon agree.
				setAlignment(ColorUtils.getAlignment(textModel.paint));
				editText.setTextColor(textModel.paint.getColor());

				editText.setText(textModel.text);
				// The stored font path is reapplied to the model, and the field takes the typeface
				// only if it loads.
				if (textModel.getFontPath() != null) {
					textModel.setFont(textModel.getFontPath(), activity);
					Typeface typeface = FontLoader.load(activity, textModel.getFontPath());

					if (typeface != null)
						editText.setTypeface(typeface);
				}

				seekBarBackgroundOpacity.setProgress(textModel.getBackgroundAlpha());
				seekBarTextOpacity.setProgress(textModel.paint.getAlpha());

				editText.setBackgroundColor(textModel.getBackgroundColor());
			}
			else {
				// New sticker at the size from R.dimen.myFontSize, placed so "Preview Text" is
				// centered horizontally at one third of the screen height.
				sticker = new TextSticker(activity.getResources().getDimension(R.dimen.myFontSize));
				// Center horizontally
				float centerX = (float) getResources().getDisplayMetrics().widthPixels;
				float centerY = (float) getResources().getDisplayMetrics().heightPixels;
				Rect rectText = new Rect();
				// 12 is the length of "Preview Text", so the whole placeholder is measured.
				sticker.paint.getTextBounds("Preview Text", 0, 12, rectText);

				// On a 1080-pixel-wide screen with a 300-pixel text width, x = 540 - 150 = 390; on
				// a 1920-pixel-tall screen y is 640.
				sticker.x = centerX / 2.0f - rectText.width() / 2;
				sticker.y = centerY / 3.0f;

				editText.setText("");

				textModel = new TextSticker();
				textModel.copyFrom(sticker);

				}
		}


		colorContainer = rootView.findViewById(R.id.gridViewColorContainer);
		bgColorContainer = rootView.findViewById(R.id.gridViewBackgroundColorContainer);
		fontGrid = (GridView) rootView.findViewById(R.id.gridview_font);
		try {
			fontNames = getActivity().getAssets().list("font_text");
		}
		catch (IOException e) {
			e.printStackTrace();
			DimensionUtils.showToast(getContext(), "Không load được fonts");
		}

		//Add to adapter
		fontAdapter = new FontListAdapter(activity, R.layout.item_row_text_sticker, fontNames);
		fontGrid.setAdapter(fontAdapter);
		fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
				// Names are asset file names under "font_text/"; the field changes typeface only
				// when loading succeeds, but the model records the path either way.
				final Typeface tf = FontLoader.load(activity, "font_text/" + fontNames[position]);
				if (tf != null)
					editText.setTypeface(tf);

				textModel.setFont("font_text/" + fontNames[position], activity);
			}
		});
		final RelativeLayout container = (RelativeLayout) rootView.findViewById(R.id.text_lib_container);
		final RelativeLayout mainLayout = (RelativeLayout) rootView.findViewById(R.id.text_lib_main_layout);

		// Resize the tool container to the height hidden by the soft keyboard
		mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The gap between the layout's height and the visible window frame is taken as the
				// keyboard height. E.g. 1800 minus a 1100-pixel visible frame gives 700, so the
				// panel container is set to 700.
				int mainHeight = mainLayout.getHeight();

				Rect r = new Rect();
				mainLayout.getWindowVisibleDisplayFrame(r);

				int visibleHeight = r.bottom - r.top;

				int cdsEditTextHeight = mainHeight - visibleHeight;

				// Gaps of 150 pixels or less are ignored so small frame changes do not resize the
				// panel, and the height is written only when it differs, which avoids a layout
				// request on every pass.
				if (cdsEditTextHeight > 150 && container.getLayoutParams().height != cdsEditTextHeight) {
					container.getLayoutParams().height = cdsEditTextHeight;
					container.requestLayout();
				}
			}
		});


		editText.requestFocus();
		editText.addTextChangedListener(new TextChangeWatcher());
		editText.setFocusableInTouchMode(true);
		editText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Touching the field closes any open panel and selects the keyboard tool;
				// returning false lets the field still handle the touch for focus and cursor.
				if (MotionEvent.ACTION_UP == arg1.getAction()) {
					showTool(0);

				}
				return false;
			}
		});

		((InputMethodManager) activity.getSystemService(Service.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);


		//Setup background color
		bgColorGrid = (GridView) rootView.findViewById(R.id.gridViewBackgroundColor);
		bgColorGrid.setAdapter(new ColorGridAdapter(activity, TextSticker.defaultBackgroundColor));
		bgColorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Grid items are color ints; the model stores the color first and the field is
				// then refreshed from the model.
				int color = (Integer) bgColorGrid.getItemAtPosition(position);
				textModel.setBackgroundColor(color);
				editText.setBackgroundColor(textModel.getBackgroundColor());
			}

		});

		//Text color
		colorGrid = (GridView) rootView.findViewById(R.id.gridViewColor);
		colorGrid.setAdapter(new ColorGridAdapter(activity, Color.WHITE));
		colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				int color = (Integer) colorGrid.getItemAtPosition(position);
				// The field shows whatever color applyTextColor returns for the chosen grid color.
				editText.setTextColor(textModel.applyTextColor(color));
			}
		});
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The keyboard is forced open only when the fragment is already visible.
		if (isVisible()) {
			((InputMethodManager) activity.getSystemService(Service.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
			((InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE)).showSoftInput(editText, 1);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public class ToolClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			int id = v.getId();
			// The font, color and background color tools hide the keyboard so their panel takes
			// its place; the keyboard tool hides the panels and toggles the keyboard back.
			if (id == R.id.text_lib_font) {
				DimensionUtils.hideKeyboard(getActivity());
				showTool(1);
			}
			else if (id == R.id.text_lib_keyboard) {
				showTool(0);

				InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Service.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
			}
			else if (id == R.id.text_lib_color) {
				InputMethodManager inputMethodManager2 = (InputMethodManager) activity.getSystemService(Service.INPUT_METHOD_SERVICE);
				inputMethodManager2.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				showTool(2);
			}
			else if (id == R.id.text_lib_bg_color) {
				InputMethodManager inputMethodManager3 = (InputMethodManager) activity.getSystemService(Service.INPUT_METHOD_SERVICE);
				inputMethodManager3.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				showTool(3);
			}
			else if (id == R.id.text_lib_align) {
				// Cycles 0 to 1 to 2 and back to 0.
				alignment++;
				alignment %= 3;
				setAlignment(alignment);
			}
			else if (id == R.id.text_lib_ok) {
				String text = textModel.text;
				// TextChangeWatcher stores "Preview Text" for an empty field, so this check in any
				// letter case catches both an untouched and a cleared field and only shows a
				// toast.
				if ((text.compareToIgnoreCase("Preview Text") == 0) || (text.length() == 0)) {
					if (activity == null) activity = getActivity();

					Toast toast = Toast.makeText(activity, getString(R.string.canvas_text_enter_text), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
					toast.show();
					return;
				}
				if (text.length() == 0) text = "Preview Text";
				textModel.text = text;
				// Without a listener the text stays in textModel but is not delivered; the
				// keyboard is hidden either way.
				if (textSavedListener != null) {
					textSavedListener.onTextSaved(textModel);
				}
				InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Service.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

			}

		}
	}

	/**
	 * Mirrors the field into textModel.text on every change and substitutes "Preview Text" when
	 * the field is empty, so editing the field never leaves the model text empty.
	 */
	public class TextChangeWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			String text = arg0.toString();

			if (text.compareToIgnoreCase("") != 0) {
				textModel.text = arg0.toString();
			}
			else {
				//Default text
				text = "Preview Text";
			}
			textModel.text = text;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	public class OpacityChangeListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
			int id = arg0.getId();
			if (id == R.id.seekbar_text_color_opacity) {
				// Progress is used directly as the 0-255 alpha; e.g. 128 gives about half opacity.
				// Text alpha goes into the paint, so the field's color is refreshed from the
				// paint.
				if (progress >= 0 && progress <= 255) {
					textModel.paint.setAlpha( progress);
					editText.setTextColor(textModel.paint.getColor());
				}
			}
			else if (id == R.id.seekbar_text_background_color_opacity) {
				if (progress >= 0 && progress <= 255) {
					// The model keeps the background alpha and the field is refreshed from
					// getBackgroundColor.
					textModel.setBackgroundAlpha(progress);
					editText.setBackgroundColor(textModel.getBackgroundColor());
				}
			}

		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar arg0) {
		}
	}

	/**
	 * Any value other than 1 or 2 falls back to left. Sets the field gravity and the paint
	 * alignment together, shows the selected align icon, and resets the other four tool icons to
	 * unselected.
	 */
	public void setAlignment(int alignment) {
		this.alignment = alignment;
		Align align = Align.LEFT;
		alignIconRes = R.drawable.ic_paragraph_left;

		int gravity = Gravity.LEFT;
		int alignIconResSel = R.drawable.ic_paragraph_left_sel;

		if (alignment == 1) {
			align = Align.CENTER;

			gravity = Gravity.CENTER;
			alignIconResSel = R.drawable.ic_paragraph_center_sel;
			alignIconRes = R.drawable.ic_paragraph_center;
		}

		if (alignment == 2) {
			align = Align.RIGHT;

			gravity = Gravity.RIGHT;
			alignIconResSel = R.drawable.ic_paragraph_right_sel;
			alignIconRes = R.drawable.ic_paragraph_right;
		}

		editText.setGravity(gravity);
		textModel.paint.setTextAlign(align);

		alignButton.setImageResource(alignIconResSel);
		keyboardButton.setImageResource(R.drawable.ic_keyboard);
		fontButton.setImageResource(R.drawable.ic_font);
		colorButton.setImageResource(R.drawable.ic_color);
		bgColorButton.setImageResource(R.drawable.ic_text_bg_color);
	}

	@Override
	public void onResume() {
		super.onResume();
		editText.requestFocus();
	}

	@Override
	public void onDestroy() {
		// Release the cached typefaces
		if (fontAdapter != null) {

			if (fontAdapter.typefaces != null) {
				int count = fontAdapter.typefaces.size();

				for (int i = 0; i < count; i++) {
					fontAdapter.typefaces.set(i, null);
				}
			}

			fontAdapter.typefaces = null;
		}
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public void setOnTextSavedListener(OnTextSavedListener listener) {
		this.textSavedListener = listener;
	}

	/**
	 * Modes 0 to 2 give their own button the selected icon; mode 3 leaves those three buttons
	 * unselected; any other mode returns without touching icons. The background and align buttons
	 * are then reset, the align button to the unselected icon from setAlignment.
	 */
	public final void updateToolIcons(int currentMode) {
		switch(currentMode) {
			case 0:
				keyboardButton.setImageResource(R.drawable.ic_keybroad_sel);
				fontButton.setImageResource(R.drawable.ic_font);
				colorButton.setImageResource(R.drawable.ic_color);
				break;
			case 1:
				keyboardButton.setImageResource(R.drawable.ic_keyboard);
				fontButton.setImageResource(R.drawable.ic_font_sel);
				colorButton.setImageResource(R.drawable.ic_color);
				break;
			case 2:
				keyboardButton.setImageResource(R.drawable.ic_keyboard);
				fontButton.setImageResource(R.drawable.ic_font);
				colorButton.setImageResource(R.drawable.ic_color_sel);
				break;
			case 3:
				keyboardButton.setImageResource(R.drawable.ic_keyboard);
				fontButton.setImageResource(R.drawable.ic_font);
				colorButton.setImageResource(R.drawable.ic_color);
				break;
			default:
				return;
		}
		bgColorButton.setImageResource(R.drawable.ic_text_bg_color);
		alignButton.setImageResource(alignIconRes);
	}

	public void applyTool(int currentMode) {
		updateToolIcons(currentMode);
	}

	/**
	 * Mode 0 hides all three panels, 1 shows the font grid, 2 the text color panel and 3 the
	 * background color panel; any other value returns early and leaves the icons unchanged.
	 */
	public void showTool(int currentToolMode) {
		switch(currentToolMode) {
			case 0:
				fontGrid.setVisibility(View.GONE);
				colorContainer.setVisibility(View.GONE);
				bgColorContainer.setVisibility(View.GONE);
				break;
			case 1:
				fontGrid.setVisibility(View.VISIBLE);
				colorContainer.setVisibility(View.GONE);
				bgColorContainer.setVisibility(View.GONE);
				break;
			case 2:
				fontGrid.setVisibility(View.GONE);
				colorContainer.setVisibility(View.VISIBLE);
				bgColorContainer.setVisibility(View.GONE);
				break;
			case 3:
				fontGrid.setVisibility(View.GONE);
				colorContainer.setVisibility(View.GONE);
				bgColorContainer.setVisibility(View.VISIBLE);
				break;
			default:
				return;
		}
		applyTool(currentToolMode);
	}

	/**
	 * Returns null if the font asset listing failed in onCreateView.
	 */
	public static String[] getFontNames(TextEditorFragment textEditorFragment) {
		return textEditorFragment.fontNames;
	}

}
