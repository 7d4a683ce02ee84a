/*
 * Fragment shown as an overlay that offers a monthly premium subscription through Google Play
 * Billing. It reads the billing client and the price from the AppController application. Without a
 * client it only shows an error toast; otherwise the buy button starts a billing flow for the
 * "sticker_premium" subscription. Tapping cancel or the area outside the dialog body calls
 * closeDialog, which notifies the DismissListener and removes the fragment. The newInstance flag
 * picks a light background color.
 */
package app.blur.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.BillingFlowParams;

import foto.arte.base.app.AppController;
import foto.arte.sweet.snap.beauty.camera.R;

public class PremiumDialogFragment extends Fragment {
	public AppController app;
	public FragmentActivity activity;
	public DismissListener dismissListener;

	public PremiumDialogFragment() {
		// Required empty public constructor
	}

	/**
	 * The flag is stored under "lightBg" and read in onCreateView. Without arguments, the layout's
	 * own background is kept.
	 */
	public static PremiumDialogFragment newInstance(boolean isWhiteBg) {
		PremiumDialogFragment fragment = new PremiumDialogFragment();

		Bundle args = new Bundle();
		args.putBoolean("lightBg", isWhiteBg);
		fragment.setArguments(args);

		return fragment;
	}

	public interface DismissListener {
		void onDismiss();
	}

	/**
	 * The listener is told before the removal is queued. commitAllowingStateLoss lets the removal
	 * go through even after the activity has saved its state, where a plain commit would throw.
	 * Always returns true.
	 */
	public boolean closeDialog(){
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
		FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.remove(PremiumDialogFragment.this);
		fragmentTransaction.commitAllowingStateLoss();
		return true;
	}

	public void setDismissListener(DismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View fragmentView = inflater.inflate(
				R.layout.fragment_buy_premium_dialog, container, false);
		activity = getActivity();
		// The cast needs the host application to be an AppController, which holds billingClient
		// and monthlyPrice.
		app = (AppController) activity.getApplication();

		if (getArguments() != null && getArguments().getBoolean("lightBg")) {
			fragmentView.setBackgroundColor(ContextCompat.getColor(activity,
                    R.color.buy_premium_dialog_bg));
		}

		// Without a billing client, the buy button gets no click listener and keeps its layout
		// text. Cancel and outside taps still close the dialog.
		if (app.billingClient == null) {
			Toast.makeText(
					activity,
					"Cannot connect to Google Play Billing. Please try again!",
					Toast.LENGTH_LONG).show();
		} else {
			Button btnBuyPremium = (Button) fragmentView
					.findViewById(R.id.btn_buy_premium_dialog_monthly);
			btnBuyPremium.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Builds a purchase request for the SKU with type "subs", the Billing
					// library's subscription type, and launches it from the host activity.
					BillingFlowParams.Builder billingFlowParams = BillingFlowParams.newBuilder();
					billingFlowParams.setSku("sticker_premium");
					billingFlowParams.setType("subs");
					app.billingClient.launchBillingFlow(activity,
							billingFlowParams.build());
				}
			});

			// Only the first line, the price title, is bold. For a monthlyPrice of "$2.99" the
			// title "MONTHLY $2.99/MO" is 16 characters, so the span from 0 to 16 covers it and
			// "Start Free Trial" stays normal.
			if (!TextUtils.isEmpty(app.monthlyPrice)) {
				String title = "MONTHLY " + app.monthlyPrice + "/MO";
				SpannableStringBuilder str = new SpannableStringBuilder(title
						+ "\nStart Free Trial");
				str.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				btnBuyPremium.setText(str);
			} else {
				btnBuyPremium.setText("BUY PREMIUM");
			}

		}
		fragmentView.findViewById(R.id.btn_buy_premium_dialog_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeDialog();
					}
				});
		// A tap on the root view, outside the dialog body, closes the dialog.
		fragmentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});
		fragmentView.findViewById(R.id.ll_buy_premium_dialog).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Consume clicks on the dialog body so they don't close it
					}
				});

		return fragmentView;
	}
}
