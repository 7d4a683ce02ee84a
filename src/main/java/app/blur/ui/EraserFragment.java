/*
 * Tool panel for a cut editor that lets the user pick eraser, redraw or zoom mode, set brush size
 * and hardness with two sliders, and use undo and redo. User actions go out through an
 * EraserListener, and the editor drives the panel back through the CutToolHost methods that enable
 * undo and redo and reset the zoom icon. A local broadcast can swap which callback the eraser and
 * redraw controls send. The listener must be set through setToolListener before the view is
 * created, because view setup calls it without a null check. The broadcast receiver lives from
 * onCreateView to onDestroyView.
 */
package app.blur.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.zoom.CutToolHost;
import app.zoom.ToolHostListener;
import app.zoom.UndoRedoListener;
import foto.arte.sweet.snap.beauty.camera.R;

public class EraserFragment extends Fragment implements CutToolHost, ToolHostListener {
    public View view;
    public EraserListener listener;
    public UndoRedoListener actionListener;
    /**
     * Starting brush size and hardness, read from the arguments in onCreate and shown on the
     * sliders when the view is built. They are not updated as the sliders move.
     */
    public int size;
    public int hardness;
    public TextView hardnessCount, sizeCount;
    public SeekBar sizeSeekBar, hardnessSeekBar;
    public ImageView undoButton, redoButton;
    public LinearLayout eraserLayout, redrawLayout, zoomLayout;
    public ImageButton zoomButton, eraserButton, redrawButton;
    public TextView eraserLabel, redrawLabel;
    /**
     * Host activity cached in onCreate, so the same LocalBroadcastManager instance is used both to
     * register and to unregister the receiver.
     */
    public FragmentActivity context;
    public ToggleReceiver receiver;


    public EraserFragment() {
        // Required empty public constructor
    }

    /**
     * Puts size and hardness in the arguments bundle so they survive fragment recreation. onCreate
     * reads them back, and a fragment built without arguments keeps 0 for both.
     */
    public static EraserFragment newInstance(int size, int hardness) {
        EraserFragment fragment = new EraserFragment();
        Bundle args = new Bundle();

        args.putInt("size", size);
        args.putInt("hardness", hardness);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            size = getArguments().getInt("size");
            hardness = getArguments().getInt("hardness");

        }

        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.cut_eraser_fragment, container, false);
        hardnessCount = view.findViewById(R.id.tvHardnessCount);
        sizeCount = view.findViewById(R.id.tvSizeCount);
        sizeSeekBar = view.findViewById(R.id.seekbar_size_cut);
        hardnessSeekBar = view.findViewById(R.id.seekbar_hardness_cut);

        tintSeekBar(sizeSeekBar);
        tintSeekBar(hardnessSeekBar);

        // Progress is set before bindSeekBarListeners runs at the end of this method, so these
        // starting values never reach the listener.
        sizeSeekBar.setProgress(size);
        hardnessSeekBar.setProgress(hardness);
        sizeCount.setText(String.valueOf(size));
        hardnessCount.setText(String.valueOf(hardness));
        undoButton = view.findViewById(R.id.btn_eraser_undo_cut);
        redoButton = view.findViewById(R.id.btn_eraser_redo_cut);
        eraserLayout = view.findViewById(R.id.layout_eraser);
        redrawLayout = view.findViewById(R.id.layout_redraw);
        zoomLayout = view.findViewById(R.id.layout_zoom);
        zoomButton = view.findViewById(R.id.btn_zoom_cut);
        eraserButton = view.findViewById(R.id.btn_eraser_cut);
        redrawButton = view.findViewById(R.id.btn_redraw_cut);

        eraserLabel = view.findViewById(R.id.tvEraser);
        redrawLabel = view.findViewById(R.id.tvRedraw);

        // Eraser is the selected mode at start. selectEraser goes through clearSelection, which
        // calls listener.onZoomModeChanged(true), so the listener must already be set.
        selectEraser();
        // Both history buttons start disabled, and the editor turns them on through setUndoEnabled
        // and setRedoEnabled.
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // actionListener is optional, so both history buttons check it before forwarding.
                if (actionListener != null) {
                    actionListener.onUndo();
                }
            }
        });

        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onRedo();
                }
            }
        });

        // Binds this panel as the listener's host. setToolListener also calls bindView, so a
        // listener set before view creation is bound twice, the second time with all views
        // present.
        if(listener != null){
            listener.bindView(this);
        }


        // Each row and its icon button share the same action, so a tap anywhere in a row selects
        // that mode. The listener is told first, and then the selection state is updated.
        eraserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEraserSelected();
                selectEraser();
            }
        });

        redrawLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRedrawSelected();
                selectRedraw();
            }
        });

        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEraserSelected();
                selectEraser();
            }
        });

        redrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRedrawSelected();
                selectRedraw();
            }
        });

        // Zoom changes only the local selection here. Its listener calls happen inside selectZoom.
        zoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectZoom();
            }
        });

        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectZoom();
            }
        });

        // Registering here pairs with unregistering in onDestroyView, so each new view gets a
        // fresh receiver.
        bindSeekBarListeners();
        registerToggleReceiver();
        return view;
    }

    /**
     * Both sliders send every progress step to their label and to the listener, and send a
     * separate finished call when the touch ends.
     */
    public final void bindSeekBarListeners() {
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sizeCount.setText(String.valueOf(progress));
                listener.onSizeChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onSizeChangeFinished();
            }
        });

        hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                hardnessCount.setText(String.valueOf(progress));
                listener.onHardnessChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onHardnessChangeFinished();
            }
        });
    }

    /**
     * clearSelection first sends onZoomModeChanged(true), and then this sends false, so the
     * listener's last value is false. Undo and redo are disabled while zoom is selected.
     */
    public void selectZoom() {
        clearSelection();
        zoomButton.setSelected(true);
        listener.onZoomModeChanged(false);
        setUndoEnabled(false);
        setRedoEnabled(false);
    }

    public void selectRedraw() {
        clearSelection();
        redrawButton.setSelected(true);
    }

    public void selectEraser() {
        clearSelection();
        eraserButton.setSelected(true);
    }

    /**
     * Every mode change passes through here, so onZoomModeChanged(true) is sent before each new
     * selection is applied.
     */
    public void clearSelection() {
        redrawButton.setSelected(false);
        eraserButton.setSelected(false);
        zoomButton.setSelected(false);
        listener.onZoomModeChanged(true);
    }

    /**
     * SRC_ATOP paints the tint color only over the drawable's existing pixels, keeping its shape
     * and transparency. The thumb tint runs only on API 16 and up.
     */
    public final void tintSeekBar(SeekBar seekBar) {
        int color = getResources().getColor(R.color.button_tint);
        seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Calls bindView at once, so the listener can use the host methods even before the view
     * exists. Those methods check their views for null.
     */
    public void setToolListener(EraserListener listener){
        this.listener = listener;
        listener.bindView(this);
    }

    /**
     * Called by the editor. The null check lets this run before onCreateView has set the buttons.
     */
    @Override
    public void setUndoEnabled(boolean enabled) {
        if (undoButton != null) {
            undoButton.setEnabled(enabled);
        }
    }

    @Override
    public void setRedoEnabled(boolean enabled) {
        if (redoButton != null) {
            redoButton.setEnabled(enabled);
        }
    }

    public void setActionListener(UndoRedoListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Only the icon is reset; the zoom button's selected state stays as it is.
     */
    @Override
    public void resetZoomIcon() {
        if (zoomButton != null) {
            zoomButton.setImageResource(R.drawable.ic_zoom_in);
        }
    }

    /**
     * With isToggle true the callbacks are swapped: the redraw controls call onEraserSelected and
     * the eraser controls call onRedrawSelected, while the highlighted control still follows the
     * tap. With false the normal pairing is restored.
     */
    public void applyToggle(boolean isToggle) {


        if (isToggle) {
            redrawButton.setOnClickListener(view -> {
                listener.onEraserSelected();
                selectRedraw();
            });
            redrawLayout.setOnClickListener(view -> {
                listener.onEraserSelected();
                selectRedraw();
            });

            eraserButton.setOnClickListener(view -> {
                listener.onRedrawSelected();
                selectEraser();
            });
            eraserLayout.setOnClickListener(view -> {
                listener.onRedrawSelected();
                selectEraser();
            });
        }else{
            eraserLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEraserSelected();
                    selectEraser();
                }
            });

            redrawLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRedrawSelected();
                    selectRedraw();
                }
            });

            eraserButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEraserSelected();
                    selectEraser();
                }
            });

            redrawButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRedrawSelected();
                    selectRedraw();
                }
            });
        }

        // Clicking the current mode again sends its new callback right away. When zoom is
        // selected, neither button is selected, so redraw is chosen. Example: with eraser selected
        // and isToggle true, performClick calls onRedrawSelected and keeps eraser highlighted.
        if(eraserButton.isSelected()){
            eraserButton.performClick();
        }else {
            redrawButton.performClick();
        }

    }

    /**
     * The action string must match the one checked in ToggleReceiver.onReceive.
     */
    public final void registerToggleReceiver(){
        receiver = new ToggleReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("toggle-broadcastintent");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);

    }

    @Override
    public void onDestroyView() {
        // Uses the activity cached in onCreate, so it reaches the same manager instance the
        // receiver was registered with.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        super.onDestroyView();

    }

    public class ToggleReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter only admits this action. isToggle
            // defaults to false when the extra is missing, which restores the normal mapping.
            if (intent != null && !TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals("toggle-broadcastintent")){
                boolean isToggle = intent.getBooleanExtra("isToggle", false);

                applyToggle(isToggle);

            }

        }
    }

    /**
     * Callbacks from the panel to the editor. bindView hands over this fragment as the
     * CutToolHost.
     */
    public interface EraserListener {
        void onEraserSelected();

        void onRedrawSelected();

        void onZoomModeChanged(boolean z);

        void onSizeChanged(int size);
        void onSizeChangeFinished();

        void onHardnessChanged(int hardness);

        void onHardnessChangeFinished();

        void bindView(CutToolHost host);
    }
}
