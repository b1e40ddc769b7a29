/*
 * Builds the full-screen white consent screen in code: a header strip with a logo on top, a terms
 * panel with a checkbox and agree button, and two centred message boxes, one with a single confirm
 * button and one with yes and no buttons. The root view and both message boxes start invisible.
 * Each panel and each message text gets a fixed id derived from rootId so it can be looked up by
 * id. The checkbox switches which of two stacked buttons takes taps. One of them stores consent,
 * and the other shows a reminder dialog.
 */
package com.rentevo.lib.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentevo.lib.BaseActivity;
import com.rentevo.lib.auth.AuthState;
import com.rentevo.lib.common.ResourceLoader;

public final class AuthView extends FrameLayout {

	/**
	 * Base id for this root view. The static ids below are computed from it once, at class
	 * initialisation, giving 101, 102 and 103 for the terms, message and SMS panels.
	 */
	private static int rootId = 100;
	
	public static int drmViewId 		= rootId + 1;
	public static int messageViewId 	= rootId + 2;
	public static int smsViewId 		= rootId + 3;

	/**
	 * Text ids add 3 to their panel ids, so the message text is 102 + 3 = 105 and the SMS text is
	 * 103 + 3 = 106. This keeps them apart from the root id 100 and the panel ids 101 to 103.
	 */
	public static int messageTextId 	= messageViewId + 3;
	public static int smsTextId 		= smsViewId + 3;
	
	/**
	 * Label at the bottom of the terms panel, created in setDrmView during construction;
	 * updateVersionText writes to it and relies on that having happened.
	 */
	private TextView versionText;
	
	public AuthView(final Context context) {
		
		super(context);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		this.setLayoutParams(lp);

		// Invisible at first, but clickable and focusable in touch mode, so once shown it consumes
		// taps itself instead of letting them reach views behind it.
		this.setId(rootId);
		this.setVisibility(View.INVISIBLE);
		this.setClickable(true);
		this.setFocusableInTouchMode(true);
		this.setPadding(0, 0, 0, 0);
		// Opaque white, so nothing beneath shows through the gaps between children.
		this.setBackgroundColor(0xFFFFFFFF);

		ImageView logoTopImage = new ImageView(context);
		// The header background spans the full width at 92 dp high; the logo on top of it is 186
		// by 66 dp, pinned top-left 8 dp down.
		FrameLayout.LayoutParams logoParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, BaseActivity.dpToPx(92));
		logoTopImage.setLayoutParams(logoParam);
		logoTopImage.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable("auth_bg"));

		ImageView ciTopImage = new ImageView(context);
		FrameLayout.LayoutParams ciParam = new FrameLayout.LayoutParams(BaseActivity.dpToPx(186), BaseActivity.dpToPx(66));
		ciParam.gravity = Gravity.LEFT | Gravity.TOP;
		ciParam.topMargin = BaseActivity.dpToPx(8);
		ciTopImage.setLayoutParams(ciParam);
		ciTopImage.setImageDrawable(ResourceLoader.getInstance().getDrawable("auth_ci"));
		
		new WebView(context);

		// FrameLayout draws children in the order they are added, so the SMS box is lowest, then
		// the message box, then the terms panel. The two header images are added last and drawn
		// over everything. The terms panel fills the parent with a white background, so it covers
		// both message boxes while it is visible.
		setSmsMessageView(context);
		setMessageView(context);
		setDrmView(context);
		
		addView(logoTopImage);
		addView(ciTopImage);
	}

	/**
	 * Builds the terms panel as a vertical column and adds it to this view. The column holds a
	 * title, the terms web page, a checkbox row, a button row and a version label, in that order.
	 */
	private void setDrmView(final Context context) {
		
		LinearLayout drmView = new LinearLayout(context);
		drmView.setId(drmViewId);
		LinearLayout.LayoutParams drmViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		 
		drmView.setLayoutParams(drmViewParam);
		// The 96 dp top padding clears the 92 dp header strip, which is drawn over this panel, and
		// leaves a small gap below it.
		drmView.setPadding(BaseActivity.dpToPx(14), BaseActivity.dpToPx(96), BaseActivity.dpToPx(14), BaseActivity.dpToPx(0));
		drmView.setOrientation(LinearLayout.VERTICAL);
		drmView.setBackgroundColor(Color.WHITE);
		 
		FrameLayout drmTitleLayout = new FrameLayout(context);
		FrameLayout.LayoutParams drmTitleLayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, BaseActivity.dpToPx(85));
		drmTitleLayoutParam.gravity = Gravity.CENTER;
		drmTitleLayout.setLayoutParams(drmTitleLayoutParam);
		 
		// Drm Title Image
		ImageView drmTitleImage = new ImageView(context);
		// The title image is 412 by 65 dp, centred in an 85 dp tall full-width frame.
		FrameLayout.LayoutParams titleParam =	new FrameLayout.LayoutParams(BaseActivity.dpToPx(412), BaseActivity.dpToPx(65));
		titleParam.gravity = Gravity.CENTER;
		drmTitleImage.setLayoutParams(titleParam);
		drmTitleImage.setImageDrawable(ResourceLoader.getInstance().getDrawable("auth_tit"));
		drmTitleLayout.addView(drmTitleImage);   // 타이틀 이미지 레이블에 추가 
		drmView.addView(drmTitleLayout);
		 
		// Terms of use, 개인정보 이용
		WebView webViewDRM = new WebView(context);
		LinearLayout.LayoutParams webParamDRM = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Weight 1 gives the web page all the height left after the fixed-height rows. The
		// checkbox and buttons stay on screen, and the terms scroll inside the page.
		webParamDRM.weight = 1.0f;
		webViewDRM.setBackgroundColor(Color.WHITE);
		// The terms file is chosen from the GPS state as it stands when this view is built; a
		// later change to that state does not reload the page.
		if (AuthState.hasState(AuthState.STATE_GPS)) {
			webViewDRM.loadUrl("file:///android_asset/auth_terms_gps.html");
		} else {
			webViewDRM.loadUrl("file:///android_asset/auth_terms.html");
		}
		drmView.addView(webViewDRM, webParamDRM);  // WebViewDrm을 Drmlayout에 추가
		 
		LinearLayout drmCheckLayout = new LinearLayout(context);
		drmCheckLayout.setOrientation(LinearLayout.HORIZONTAL); 
		LinearLayout.LayoutParams  drmCheckLayoutParam = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, BaseActivity.dpToPx(44));
		drmCheckLayoutParam.gravity = Gravity.LEFT | Gravity.TOP;
		drmCheckLayoutParam.topMargin = BaseActivity.dpToPx(17);
		drmCheckLayout.setLayoutParams(drmCheckLayoutParam);
		 
		final ImageButton checkButton = new ImageButton(context);   // 체크박스 
		 
		LayoutParams checkButtonParams = new FrameLayout.LayoutParams(BaseActivity.dpToPx(44), BaseActivity.dpToPx(44));
		checkButtonParams.gravity = Gravity.LEFT | Gravity.TOP;
		checkButton.setScaleType(ScaleType.FIT_XY);
		checkButton.setLayoutParams(checkButtonParams);
		Drawable checkOn = ResourceLoader.getInstance().getDrawable("bt_check");
		Drawable checkOff = ResourceLoader.getInstance().getDrawable("bt_uncheck");
		// The selected state shows the check image and any other state the empty box. A
		// StateListDrawable uses the first entry that matches, and an empty state list matches
		// anything, so the selected entry has to be added first.
		StateListDrawable checkStates = new StateListDrawable();
		checkStates.addState(new int[] { android.R.attr.state_selected }, checkOn);
		checkStates.addState(new int[] {}, checkOff);
		checkButton.setBackgroundDrawable(checkStates);
		 
		drmCheckLayout.addView(checkButton); // 체크버튼 레이아웃에 추가 
		 
		ImageView drmDescImage = new ImageView(context);
		FrameLayout.LayoutParams descParam = new FrameLayout.LayoutParams(BaseActivity.dpToPx(358), BaseActivity.dpToPx(44));
		descParam.gravity = Gravity.LEFT | Gravity.BOTTOM;
		descParam.topMargin = BaseActivity.dpToPx(14);
		// The description image is 358 by 44 dp, with a 50 dp left margin so it sits beside the 44
		// dp checkbox; these params are passed directly to addView below.
		descParam.leftMargin = BaseActivity.dpToPx(50);   // 이미지 세팅 
		drmDescImage.setLayoutParams(descParam);
		drmDescImage.setImageDrawable(ResourceLoader.getInstance().getDrawable("check_text"));
		 
		drmCheckLayout.addView(drmDescImage, descParam);
		 
		drmView.addView(drmCheckLayout); // 최종 완성된 이 레이아웃을 전체레이아로에 붙임.
		 
		FrameLayout drmButtonLayout = new FrameLayout(context);
		ImageButton agree = new ImageButton(context);
		FrameLayout.LayoutParams drmButtonLayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, BaseActivity.dpToPx(80));
		drmButtonLayout.setLayoutParams(drmButtonLayoutParam);
		 
		// The agree and ask-to-confirm buttons share this one params object, 246 by 65 dp centred
		// at the bottom of an 80 dp row, so they occupy exactly the same spot.
		FrameLayout.LayoutParams okButtonParams = new FrameLayout.LayoutParams(BaseActivity.dpToPx(246), BaseActivity.dpToPx(65));
		okButtonParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
		agree.setScaleType(ScaleType.FIT_XY);
		agree.setLayoutParams(okButtonParams);
		Drawable okNormal = ResourceLoader.getInstance().getDrawable("btt_normal");
		Drawable okPressed = ResourceLoader.getInstance().getDrawable("btt_touch");
		StateListDrawable okStates = new StateListDrawable();
		// The pressed image must come before the catch-all empty state, for the same first-match
		// reason as the checkbox.
		okStates.addState(new int[] { android.R.attr.state_pressed }, okPressed);
		okStates.addState(new int[] {}, okNormal);
		agree.setBackgroundDrawable(okStates);
		// Agree starts enabled, as every new ImageButton does. The covering button added after it
		// is drawn on top and receives the taps until the checkbox hides it.
		agree.setOnClickListener(new AgreeClickListener(this, context));
		 
		// 전체가 체크 안되어있으면 띄우는 버튼 
		final ImageButton askToConfirm = new ImageButton(context);
		askToConfirm.setScaleType(ScaleType.FIT_XY);
		askToConfirm.setLayoutParams(okButtonParams);
		// The covering button has a single disabled-looking image with no pressed state. A tap on
		// it opens the reminder dialog and stores nothing.
		askToConfirm.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable("btt_disable"));
		askToConfirm.setOnClickListener(new TermsDialogClickListener(this, context));
		
		// Agree is added first so that askToConfirm sits above it in the frame; swapping these two
		// lines would put agree on top and let it take taps before the box is checked.
		drmButtonLayout.addView(agree);
		drmButtonLayout.addView(askToConfirm); // 둘다 버튼을 페이아웃에 붙임.
		 
		drmView.addView(drmButtonLayout);
		 
		// The toggle listener receives the checkbox and both buttons, so one tap flips the check
		// image, agree's enabled flag and the covering button's visibility together.
		checkButton.setOnClickListener(new CheckToggleClickListener(this, checkButton, agree, askToConfirm));
		
		versionText = new TextView(context);
		// Initial label; updateVersionText later replaces it with one of three server-specific
		// strings.
		versionText.setText("V9");
		versionText.setTextSize(7.0f);
		versionText.setTextColor(Color.DKGRAY);
		FrameLayout.LayoutParams versionParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		versionParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		versionText.setLayoutParams(versionParams);
		
		
		drmView.addView(versionText);
		
		
		this.addView(drmView, drmViewParam);
	}

	/**
	 * Builds the one-button message box: a 320 by 240 dp centred white column. A text area fills
	 * the height above a 65 dp confirm row. The box starts invisible and its text is empty; the
	 * text view's id, messageTextId, lets it be found and filled before the box is shown.
	 */
	private void setMessageView(final Context context) {

		LinearLayout msgLayout = new LinearLayout(context);
		msgLayout.setId(messageViewId);
		FrameLayout.LayoutParams msgLayoutParam = new FrameLayout.LayoutParams(BaseActivity.dpToPx(320), BaseActivity.dpToPx(240));
		msgLayoutParam.gravity = Gravity.CENTER;
		
		msgLayout.setOrientation(LinearLayout.VERTICAL);
		msgLayout.setBackgroundColor(Color.WHITE);
		msgLayout.setVisibility(View.INVISIBLE);

		final FrameLayout textFrame = new FrameLayout(context);
		textFrame.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		textFrame.setBackgroundColor(Color.WHITE);
		
		TextView alertMsg = new TextView(context);
		FrameLayout.LayoutParams alertMsgParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		alertMsgParams.gravity = Gravity.CENTER;
		alertMsg.setLayoutParams(alertMsgParams);
		alertMsg.setId(messageTextId);
		alertMsg.setTextColor(0xFF121212);
		alertMsg.setTextSize(19.0f);
		alertMsg.setGravity(Gravity.CENTER);

		textFrame.addView(alertMsg);
		
		LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Weight 1 lets the text frame take the 240 dp minus the 65 dp button row, that is 175 dp,
		// with the message centred inside it.
		textParam.weight = 1.0f;
		msgLayout.addView(textFrame, textParam);
		
		FrameLayout confirmLayout = new FrameLayout(context);
		FrameLayout.LayoutParams confirmLayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, BaseActivity.dpToPx(65));
		confirmLayout.setLayoutParams(confirmLayoutParam);

		FrameLayout.LayoutParams confirmButtonParams = new FrameLayout.LayoutParams(BaseActivity.dpToPx(246), BaseActivity.dpToPx(65));
		confirmButtonParams.gravity = Gravity.CENTER;

		ImageButton confirm = new ImageButton(context);
		confirm.setLayoutParams(confirmButtonParams);

		// Pressed and normal images for the confirm button. The confirm listener receives this
		// AuthView rather than the context.
		Drawable confirmNormal = ResourceLoader.getInstance().getDrawable("btt_confirm");
		Drawable confirmPressed = ResourceLoader.getInstance().getDrawable("btt_confirm_over");
		StateListDrawable confirmStates = new StateListDrawable();
		confirmStates.addState(new int[] { android.R.attr.state_pressed }, confirmPressed);
		confirmStates.addState(new int[] {}, confirmNormal);
		confirm.setBackgroundDrawable(confirmStates);
		confirm.setOnClickListener(new ConfirmClickListener(this));
		confirmLayout.addView(confirm);

		msgLayout.addView(confirmLayout);
		 
		this.addView(msgLayout, msgLayoutParam);
	}


	/**
	 * Builds the yes/no box: the same 320 by 240 dp centred, invisible white column as the message
	 * box, with text id smsTextId and two 140 by 65 dp buttons in its bottom row.
	 */
	private void setSmsMessageView(final Context context) {

		LinearLayout msgLayout = new LinearLayout(context);
		msgLayout.setId(smsViewId);
		FrameLayout.LayoutParams msgLayoutParam = new FrameLayout.LayoutParams(BaseActivity.dpToPx(320), BaseActivity.dpToPx(240));
		msgLayoutParam.gravity = Gravity.CENTER;
		
		msgLayout.setOrientation(LinearLayout.VERTICAL);
		msgLayout.setBackgroundColor(Color.WHITE);
		msgLayout.setVisibility(View.INVISIBLE);

		FrameLayout textFrame = new FrameLayout(context);
		textFrame.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		textFrame.setBackgroundColor(Color.WHITE);
		
		FrameLayout.LayoutParams alertMsgParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		alertMsgParams.gravity = Gravity.CENTER;

		TextView alertMsg = new TextView(context);
		alertMsg.setLayoutParams(alertMsgParams);
		alertMsg.setId(smsTextId);
		alertMsg.setTextColor(0xFF121212);
		alertMsg.setTextSize(19.0f);
		alertMsg.setGravity(Gravity.CENTER);

		textFrame.addView(alertMsg);
		
		

		LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		textParam.weight = 1.0f;
		msgLayout.addView(textFrame, textParam);
		
		

		FrameLayout confirmLayout = new FrameLayout(context);
		FrameLayout.LayoutParams confirmLayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, BaseActivity.dpToPx(65));
		confirmLayoutParam.gravity = Gravity.CENTER;
		confirmLayout.setLayoutParams(confirmLayoutParam);
		confirmLayout.setBackgroundColor(Color.WHITE);

		FrameLayout.LayoutParams yesButtonParams = new FrameLayout.LayoutParams(BaseActivity.dpToPx(140), BaseActivity.dpToPx(65));
		yesButtonParams.gravity = Gravity.CENTER;
		// Both buttons use centre gravity and are then pushed apart by margins: yes gets a 75 dp
		// left margin and no a 75 dp right margin. In the 320 dp row, yes spans 160 − 70 + 75 =
		// 165 to 305 dp. No spans 160 − 70 − 75 = 15 to 155 dp. That leaves a 10 dp gap between
		// them.
		yesButtonParams.leftMargin = BaseActivity.dpToPx(75);

		ImageButton yes = new ImageButton(context);
		yes.setLayoutParams(yesButtonParams);

		Drawable yesButtonNormal = ResourceLoader.getInstance().getDrawable("btt_yes");
		Drawable yesButtonPressed = ResourceLoader.getInstance().getDrawable("btt_yes_over");
		StateListDrawable yesStates = new StateListDrawable();
		yesStates.addState(new int[] { android.R.attr.state_pressed }, yesButtonPressed);
		yesStates.addState(new int[] {}, yesButtonNormal);
		yes.setBackgroundDrawable(yesStates);
		yes.setOnClickListener(new YesClickListener(this, context));
		
		// No is a plain Button, while yes is an ImageButton; both get pressed and normal
		// state-list backgrounds in the same first-match order.
		Button no = new Button(context);
		FrameLayout.LayoutParams noButtonParams = new FrameLayout.LayoutParams(BaseActivity.dpToPx(140), BaseActivity.dpToPx(65));
		noButtonParams.gravity = Gravity.CENTER;
		noButtonParams.rightMargin = BaseActivity.dpToPx(75);
		no.setLayoutParams(noButtonParams);

		Drawable noButtonNormal = ResourceLoader.getInstance().getDrawable("btt_no");
		Drawable noButtonPressed = ResourceLoader.getInstance().getDrawable("btt_no_over");
		StateListDrawable noStates = new StateListDrawable();
		noStates.addState(new int[] { android.R.attr.state_pressed }, noButtonPressed);
		noStates.addState(new int[] {}, noButtonNormal);
		no.setBackgroundDrawable(noStates);
		no.setOnClickListener(new NoClickListener(this));
		 
		// The two buttons do not overlap, so their adding order does not change which one receives
		// a tap.
		confirmLayout.addView(no);
		confirmLayout.addView(yes);

		msgLayout.addView(confirmLayout);
		 
		this.addView(msgLayout, msgLayoutParam);
	}

	/**
	 * Picks the version label. The test-server check wins over the server type; otherwise type 1
	 * gives the "IDC" string and any other value the "AWS" one.
	 */
	public final void updateVersionText() {
		if(AuthState.isTestServer()) {
			versionText.setText("V9-Test Server-v2.1.3");
		} else {
			if(AuthState.getServerType() == 1) {
				versionText.setText("V9-IDC-v2.1.3");
			} else {
				versionText.setText("V9-AWS-v2.1.3");
			}
		}
	}
}
