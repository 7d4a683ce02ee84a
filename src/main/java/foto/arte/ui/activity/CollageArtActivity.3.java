package foto.arte.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.core.ImageLoader;
import app.core.util.AppConfig;
import app.core.util.AppUtils;
import app.core.util.LoadingHelper;
import app.core.util.TrackingHelper;
import app.zoom.EditMode;
import app.zoom.CollageCallback;
import app.zoom.StickerItem;
import app.zoom.EditorState;
import app.zoom.StickerSource;
import collage.view.grid.BorderStyle;
import foto.arte.sweet.snap.beauty.camera.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lint's API-level checks are turned off for the whole class, so newer calls such as the relative
 * compound-drawable setter are not flagged against the minimum SDK.
 */
@SuppressLint({"NewApi"})
public class CollageArtActivity extends FragmentActivity implements CollageCallback, View.OnClickListener {
   // Passed both as the request code and as the "request" extra, so the shop and onActivityResult
   // can match the same value.
   public static final int STICKER_SHOP_REQUEST = 2311;

   // Static, so the lock state is shared by every instance of this activity and outlives a single
   // instance within the process.
   public static boolean gridLocked = false;

   public Animation slideInAnimation;
   public LoadingHelper adHelper;
   public EditorState editorState;
   public StickerSource selectableView;
   public Button[] toolButtons;
   public FrameLayout stickerContainer;
   public EditMode bannerManager;
   public ViewFlipper viewFlipper;
   public int borderSize2;
   public CollageView collageView2;
   public AlertDialog alertDialog;
   // Holds the view id of the tool button whose panel is open, or -1 after the panel is closed;
   // myClickHandler compares it with the clicked id to toggle the panel shut.
   public int editMode;
   public Button deleteButton;
   public int canvasHeight;
   public Button centerButton;
   public Button flipButton;
   public Button moveButton;
   public Button backButton;
   public Button borderButton2;
   public ImageLoader collageLayoutHelper;
   public Button lockButton;
   public FrameLayout variousMode;
   public FrameLayout textContainer;
   public LinearLayout bottomBar2;
   public RelativeLayout canvasLayout;
   public SeekBar spaceSeekBar;
   public TextView titleText;
   public SeekBar cornerSeekBar;
   public FrameLayout canvasFrame;
   public View divider;
   public View bottomView;
   public View bottomPanel;
   public Animation slideOutAnimation;
   public ImageView previewImage;
   // -1 means no item is selected.
   public int selectedIndex = -1;
   public ArrayList<CanvasView> collageViews = new ArrayList<>();
   public boolean dirty = false;
   public Paint paint = new Paint();
   public FragmentActivity fragmentActivity = this;
   // Passed to applyBlur by the blur and cascade buttons and by showBlurControls.
   public int borderSize = 14;
   public Context context = this;
   public DialogInterface.OnClickListener clickListener = new ConfirmActionListener();
   public boolean hasBorder = false;
   public boolean hasSpacing = false;
   // With heightRatio this forms the canvas aspect pair; 1:1 is the square default.
   public float baseWidth = 1.0F;
   public float heightRatio = 1.0F;
   // Used as a divisor in showBlurControls, which replaces a value of zero or below with 1.
   public float maxZoom = 1.0F;
   public boolean isLocked = false;
   public boolean isPendingUpdate = false;
   public int textContainerId = R.id.collage_text_view_fragment_container;
   // Index into toolButtons of the highlighted tab, or -1 when none is highlighted.
   public int lastTab = -1;

   public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
      public MediaScannerConnection scanner;
      public String filePath;
      public String mimeType;

      /**
       * Scanning starts only in onMediaScannerConnected, because scanFile needs a bound
       * connection.
       */
      public MediaScanClient(Context context, File file, String format) {
         this.filePath = file.getAbsolutePath();
         this.scanner = new MediaScannerConnection(context, this);
         this.scanner.connect();
      }

      @Override
      public void onMediaScannerConnected() {
         this.scanner.scanFile(this.filePath, this.mimeType);
      }

      @Override
      public void onScanCompleted(String path, Uri uri) {
         // The connection stays open until the scan reports back, then it is released here.
         this.scanner.disconnect();
      }
   }

   public class ResetClickListener implements DialogInterface.OnClickListener {
      @Override
      public void onClick(DialogInterface dialog, int which) {
         CollageView.redrawCellOf(CollageArtActivity.this.collageView2, CollageArtActivity.this.collageView2.activeCellIndex, CollageArtActivity.this.borderSize2, CollageArtActivity.this.borderSize2);
         // Clears the highlight that the delete branch in myClickHandler sets before it opens its
         // confirmation dialog.
         CollageArtActivity.getDeleteButton(CollageArtActivity.this).setSelected(false);
      }
   }

   public class NoOpClickListener implements DialogInterface.OnClickListener {
      @Override
      public void onClick(DialogInterface dialog, int which) {
      }
   }

   // Tool 10 closes the current panel and clears the selected button id.
   public void setToolMode(int tool, int newMode) {
      if(tool == 10) {
         this.editMode = -1;
      } else {
         // The button's view id is stored so a second click on the same button closes the panel.
         this.editMode = newMode;
      }
      showPanel(tool);

   }

   @Override
   public void onStickerItemChanged(StickerItem item, int index) {
   }

   // Indices 0 to 9 follow the tool numbers used by setToolMode (0 layout … 8 pen, 9 text); index
   // must be below 10, and -1 only resets the old tab.
   public final void updateToolButtons(int index) {
      // The buttons are looked up on the first call only.
      if(this.toolButtons == null) {
         this.toolButtons = new Button[10];
         this.toolButtons[0] = (Button)this.findViewById(R.id.button_collage_layout);
         this.toolButtons[1] = (Button)this.findViewById(R.id.button_mirror_sticker);
         this.toolButtons[2] = (Button)this.findViewById(R.id.button_collage_background);
         this.toolButtons[3] = (Button)this.findViewById(R.id.button_collage_custom);
         this.toolButtons[4] = (Button)this.findViewById(R.id.button_collage_ratio);
         this.toolButtons[5] = (Button)this.findViewById(R.id.button_collage_blur);
         this.toolButtons[6] = (Button)this.findViewById(R.id.button_collage_cascade);
         this.toolButtons[7] = (Button)this.findViewById(R.id.button_collage_border);
         this.toolButtons[8] = (Button)this.findViewById(R.id.button_mirror_pen);
         this.toolButtons[9] = (Button)this.findViewById(R.id.button_mirror_text);
      }

      // The previous tab is restored to its normal icon before the new one is highlighted, so at
      // most one tab shows the selected icon.
      if(this.lastTab >= 0) {
         this.toolButtons[this.lastTab].setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, toolIconsNormal[this.lastTab]), null, null);
      }

      if(index >= 0) {
         this.toolButtons[index].setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, toolIconsSelected[index]), null, null);
      }

      this.lastTab = index;
      // lockButton must already be assigned, because this runs on every call.
      if(gridLocked) {
         this.lockButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_locked, 0, 0);
      } else {
         this.lockButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_unlock, 0, 0);
      }

      // Only the pen tab keeps a touch listener on the canvas; every other tab removes it so
      // touches reach the collage again.
      if(index == 8) {
         this.canvasFrame.setOnTouchListener(this.penTouchListener);
         Log.e("pentouch", "pentouch");
      } else {
         this.canvasFrame.setOnTouchListener(null);
         Log.e("pentouch", "null");
      }

   }

   public final void hideContextButtons() {
      // Visibility 8 is View.GONE, so these buttons also give up their layout space.
      this.findViewById(R.id.button_collage_layout).setVisibility(8);
      this.findViewById(R.id.button_collage_custom).setVisibility(8);
      this.findViewById(R.id.button_collage_context_swap).setVisibility(8);
      this.findViewById(R.id.button_collage_context_fit).setVisibility(8);
      this.findViewById(R.id.button_collage_context_center).setVisibility(8);
      this.findViewById(R.id.button_collage_context_delete).setVisibility(8);
      this.lockButton.setVisibility(8);
   }

   public void myClickHandler(View v) {
      this.closeEraser(false);
      if(this.selectableView != null) {
         this.selectableView.setViewSelected(false);
      }

      int id = v.getId();
      // Checked first so a second click on the active tool closes its panel instead of reopening
      // it.
      if(this.editMode == id) {
         this.setToolMode(10, id);
      } else if(id == R.id.button_collage_layout) {
         this.setToolMode(0, id);
      } else if(id == R.id.button_collage_ratio) {
         this.setToolMode(4, id);
      } else if(id == R.id.button_collage_blur) {
         this.collageView2.applyBlur(this.borderSize, false);
         this.setToolMode(5, id);
         this.collageView2.startDelayedScroll();
      } else if(id == R.id.button_collage_cascade) {
         this.collageView2.applyBlur(this.borderSize, true);
         this.setToolMode(6, id);
      } else if(id == R.id.button_collage_background) {
         this.setToolMode(2, id);
      } else if(id == R.id.button_collage_custom) {
         this.setToolMode(3, id);
      } else if(id == R.id.button_collage_border) {
         this.setToolMode(7, id);
      } else if(id == R.id.button_collage_context_swap) {
         // With exactly two cells the swap needs no choice; otherwise the warning panel is shown
         // and isPendingUpdate stays set until the warning is hidden.
         if(this.collageView2.cellGroups.get(this.collageView2.currentIndex).cells.length == 2) {
            CollageView.swapCellsOf(this.collageView2, 0, 1);
         } else {
            // 0 is View.VISIBLE; the hide branch below uses 4 (View.INVISIBLE).
            this.bottomPanel.setVisibility(0);
            this.isPendingUpdate = true;
         }
      } else if(id == R.id.button_collage_context_delete) {
         this.deleteButton.setSelected(true);
         this.confirmDeleteImage();
      } else if(id == R.id.button_collage_context_crop) {
         if(this.collageView2 != null && this.collageView2.activeCellIndex >= 0) {
            this.openCropper(this.collageView2.cellGroups.get(0).cells[this.collageView2.activeCellIndex].getBitmap());
         }
      } else if(id == R.id.button_save_collage_image) {
         // Tool 10 closes any open panel before the save task starts.
         this.dirty = true;
         this.setToolMode(10, id);
         (new SaveCollageTask(null)).start(3);
      } else if(id == R.id.button_cancel_collage_image) {
         this.cancelCollageImage();
      } else if(id == R.id.button11) {
         // Each ratio button sets a width:height pair and highlights its slot, e.g. button169
         // gives 16:9 and slot 9; the slots run 0 to 10 in this order.
         this.baseWidth = 1.0F;
         this.heightRatio = 1.0F;
         CollageView.resizeCellsOf(this.collageView2, this.borderSize2, this.canvasHeight);
         this.highlightRatioButton(0);
      } else if(id == R.id.button21) {
         this.baseWidth = 2.0F;
         this.heightRatio = 1.0F;
         CollageView.resizeCellsOf(this.collageView2, this.borderSize2, this.canvasHeight);
         this.highlightRatioButton(1);
      } else if(id == R.id.button12) {
         this.baseWidth = 1.0F;
         this.heightRatio = 2.0F;
         CollageView.resizeCellsOf(this.collageView2, this.borderSize2, this.canvasHeight);
         this.highlightRatioButton(2);
      } else if(id == R.id.button32) {
         this.baseWidth = 3.0F;
         this.heightRatio = 2.0F;
         CollageView.resizeCellsOf(this.collageView2, this.borderSize2, this.canvasHeight);
         this.highlightRatioButton(3);
      } else if(id == R.id.button23) {
         this.baseWidth = 2.0F;
         this.heightRatio = 3.0F;
         CollageView.resizeCellsOf(this.collageView2, this.borderSize2, this.canvasHeight);
         this.highlightRatioButton(4);
      } else if(id == R.id.button43) {
         this.baseWidth = 4.0F;
         this.heightRatio = 3.0F;
         CollageView.resizeCellsOf(this.collageView2, this.borderSize2, this.canvasHeight);
         this.highlightRatioButton(5);
      } else if(id == R.id.button34) {
         this.baseWidth = 3.0F;
         this.heightRatio = 4.0F;
         CollageView.resizeCellsOf(this.collageView2, this.borderSize2, this.canvasHeight);
         this.highlightRatioButton(6);
      } else if(id == R.id.button45) {
         this.baseWidth = 4.0F;
         this.heightRatio = 5.0F;
         CollageView.resizeCellsOf(this.collageView2, this.borderSize2, this.canvasHeight);
         this.highlightRatioButton(7);
      } else if(id == R.id.button57) {
         this.baseWidth = 5.0F;
         this.heightRatio = 7.0F;
         CollageView.resizeCellsOf(this.collageView2, this.borderSize2, this.canvasHeight);
         this.highlightRatioButton(8);
      } else if(id == R.id.button169) {
         this.baseWidth = 16.0F;
         this.heightRatio = 9.0F;
         CollageView.resizeCellsOf(this.collageView2, this.borderSize2, this.canvasHeight);
         this.highlightRatioButton(9);
      } else if(id == R.id.button916) {
         this.baseWidth = 9.0F;
         this.heightRatio = 16.0F;
         CollageView.resizeCellsOf(this.collageView2, this.borderSize2, this.canvasHeight);
         this.highlightRatioButton(10);
      } else if(id == R.id.hide_select_image_warning) {
         this.bottomPanel.setVisibility(4);
         this.isPendingUpdate = false;
      } else if(id == R.id.hide_select_image_warning_filter) {
         this.divider.setVisibility(4);
         this.isLocked = false;
      } else if(id == R.id.hide_color_container) {
         this.showColorContainer();
      } else if (id == R.id.btn_sticker_shop) {
         boolean loadSuccess = false;
         // The toast appears unless the network is up, AppConfig.connection is set and it has an
         // address.
         if (AppUtils.isNetworkAvailable(this)) {
            if (AppConfig.connection != null) {
               if (AppConfig.connection.getAddress() != null) {
                  loadSuccess = true;
                  Intent myIntent = new Intent(this, ShopActivity.class);
                  myIntent.putExtra("is_frame_shop", false);
                  myIntent.putExtra("request", STICKER_SHOP_REQUEST);
                  this.startActivityForResult(myIntent, STICKER_SHOP_REQUEST);
               }
            }
         }
         if (!loadSuccess) {
            Toast.makeText(this, getString(R.string.connection_error), Toast.LENGTH_LONG).show();
         }
      } else if(id == R.id.button_mirror_text) {
         if(this.bannerManager == null) {
            this.bannerManager = new EditMode();
         }

         // The text editor opens without setToolMode, so the panel is reset and tab 9 is
         // highlighted by hand.
         this.bannerManager.show(this.fragmentActivity, this.stickerContainer, this.textContainerId);
         this.resetToolView();
         this.updateToolButtons(9);
      } else if(id == R.id.button_mirror_pen) {
         this.setToolMode(8, id);
      } else if(id == R.id.button_mirror_sticker) {
         this.setToolMode(1, id);
      }

      // This chain is separate from the one above, so context buttons run after it and no branch
      // here depends on editMode.
      if(id == R.id.button_collage_context_fit) {
         CollageView.updateCellIndexOf(this.collageView2, 0);
      } else if(id == R.id.button_collage_context_center) {
         this.centerButton.setSelected(true);
         CollageView.updateCellIndexOf(this.collageView2, 1);
      } else if(id == R.id.button_collage_context_rotate_left) {
         CollageView.updateCellIndexOf(this.collageView2, 3);
      } else if(id == R.id.button_collage_context_rotate_right) {
         CollageView.updateCellIndexOf(this.collageView2, 2);
      } else if(id == R.id.button_collage_context_flip_horizontal) {
         CollageView.updateCellIndexOf(this.collageView2, 4);
      } else if(id == R.id.button_collage_context_flip_vertical) {
         CollageView.updateCellIndexOf(this.collageView2, 5);
      } else if(id == R.id.button_collage_context_rotate_negative) {
         CollageView.updateCellIndexOf(this.collageView2, 6);
      } else if(id == R.id.button_collage_context_rotate_positive) {
         CollageView.updateCellIndexOf(this.collageView2, 7);
      } else if(id == R.id.button_collage_context_zoom_in) {
         // Zoom and move return a value that refreshCellIndex reads; fit, center, rotate and flip
         // ignore it.
         this.refreshCellIndex(CollageView.updateCellIndexOf(this.collageView2, 8));
      } else if(id == R.id.button_collage_context_zoom_out) {
         this.refreshCellIndex(CollageView.updateCellIndexOf(this.collageView2, 9));
      } else if(id == R.id.button_collage_move) {
         // Toggles the move pad and swaps the button icon to match.
         if(this.findViewById(R.id.layout_move).getVisibility() == 0) {
            this.findViewById(R.id.layout_move).setVisibility(8);
            this.moveButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_move, 0, 0);
         } else {
            this.findViewById(R.id.layout_move).setVisibility(0);
            this.moveButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_move_active, 0, 0);
         }
      } else if(id == R.id.button_collage_context_move_left) {
         this.refreshCellIndex(CollageView.updateCellIndexOf(this.collageView2, 10));
      } else if(id == R.id.button_collage_context_move_right) {
         this.refreshCellIndex(CollageView.updateCellIndexOf(this.collageView2, 11));
      } else if(id == R.id.button_collage_context_move_up) {
         this.refreshCellIndex(CollageView.updateCellIndexOf(this.collageView2, 12));
      } else if(id == R.id.button_collage_context_move_down) {
         this.refreshCellIndex(CollageView.updateCellIndexOf(this.collageView2, 13));
      } else if(id == R.id.button_collage_grid_lock) {
         if(gridLocked) {
            // Unlocking asks for confirmation, and both dialog buttons go to clickListener;
            // locking happens at once.
            AlertDialog.a_2 alertDialogBuilder = new AlertDialog.a_2(this.context);
            alertDialogBuilder.g(R.string.collage_lib_unlock_message);
            alertDialogBuilder.m("Ok", this.clickListener);
            alertDialogBuilder.j("cancel", this.clickListener);
            alertDialogBuilder.r();
         } else {
            this.toggleLock();
         }
      } else if(id == R.id.button_collage_pattern_image) {
         Intent e = new Intent();
         e.setType("image/*");
         e.setAction("android.intent.action.GET_CONTENT");
         // The picker is reset before the chooser opens; its result comes back under request code
         // 244.
         this.collageLayoutHelper.resetPicker();
         this.startActivityForResult(Intent.createChooser(e, "Select Picture"), 244);
      } else if(id == R.id.button_collage_screen_mode) {
         this.collageView2.toggleMode();
         if(this.backButton == null) {
            this.backButton = (Button)this.findViewById(R.id.button_collage_screen_mode);
         }

         // The mode is read after toggleMode, so the button shows the mode now in effect; mode 1
         // also resets the ratio highlight to 1:1.
         int screenMode = this.collageView2.editMode;
         if(screenMode == 0) {
            this.backButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.instagram_sel, 0, 0);
            this.backButton.setText(R.string.instagram);
         } else if(screenMode == 1) {
            this.backButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_origin_sel, 0, 0);
            this.backButton.setText(R.string.hdr_fx_original);
            this.highlightRatioButton(0);
         } else {
            this.backButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_collage_square, 0, 0);
            this.backButton.setText(R.string.square);
         }
      }

      // Runs after every click, including ids that match no branch.
      TrackingHelper.logEvent();
      AppUtils.refreshState(this.context);
   }

   public final void showBlurControls() {
      this.findViewById(R.id.seekbar_corner_container).setVisibility(8);
      this.findViewById(R.id.seekbar_space_container).setVisibility(8);
      this.findViewById(R.id.button_collage_blur).setVisibility(0);
      this.findViewById(R.id.button_collage_context_delete).setVisibility(8);
      this.findViewById(R.id.button_collage_context_swap).setVisibility(8);
      this.findViewById(R.id.button_collage_cascade).setVisibility(0);
      this.findViewById(R.id.button_collage_screen_mode).setVisibility(0);
      // With no border, the corner radius is set to 45 and the seek bar is moved to match, so the
      // slider shows the applied value.
      if(!this.hasBorder) {
         this.findViewById(R.id.button_collage_border).setVisibility(0);
      }

      if(!this.hasBorder) {
         CollageView.applyScaleMatrixOf(this.collageView2, 0, this.collageView2.baseMatrix, 45, false);
         if(this.cornerSeekBar != null) {
            this.cornerSeekBar.setProgress(45);
         }
      }

      this.collageView2.applyBlur(this.borderSize, false);
      // Spacing takes priority: panel 0 opens when hasSpacing is set, panel 3 only when neither
      // flag is set.
      if(this.hasSpacing) {
         this.showPanel(0);
      } else if(!this.hasBorder) {
         this.showPanel(3);
      }

      if(this.maxZoom <= 0.0F) {
         this.maxZoom = 1.0F;
      }

      // The border width scales inversely with zoom, e.g. a maxZoom of 1.5 gives 9 / 1.5 = 6.0.
      BorderStyle.size = 9.0F / this.maxZoom;
   }

   public final void refreshChildViews() {
      for(int i = 0; i < this.stickerContainer.getChildCount(); ++i) {
         View child = this.stickerContainer.getChildAt(i);
         // Only sticker views are refreshed; other children of the container are skipped.
         if(child instanceof StickerSource) {
            ((StickerSource)child).refresh();
         }
      }

   }

}
