package com.rentevo.lib;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.rentevo.lib.auth.AuthState;
import com.rentevo.lib.util.Logger;
import com.rentevo.lib.popup.AuthView;

/**
 * Runs the auth UI steps by message code. Each view case does nothing while activity.rootView is
 * null.
 */
final class AuthMessageHandler extends Handler {
	BaseActivity activity;

    @Override
	public final void handleMessage(Message msg) {
		switch ( msg.what )
        {
            case 13:				// terms frame 닫기
            	Logger.log("MSG_AUTH_HIDE_TERMS_FRAME");

                if( activity.rootView != null) {
                    activity.rootView.findViewById(AuthView.drmViewId).setVisibility(View.INVISIBLE);
        		}                              
                break;

            case 16:			// fin frame 열기
            	Logger.log("MSG_AUTH_SHOW_THANKYOU_FRAME");
            	
            	if( activity.rootView != null) {
            		Logger.log("drmViewxx MSG_AUTH_SHOW_THANKYOU_FRAME");

                    activity.rootView.findViewById( AuthView.messageViewId ).setVisibility( View.VISIBLE );
                    
                    TextView   tv = activity.rootView.findViewById( AuthView.messageTextId );
                    tv.setText("감사합니다.\n게임을 시작합니다.");
                    // Setting the same layout params again requests a new layout, so the new text
                    // is measured.
                    tv.setLayoutParams( tv.getLayoutParams() );
                    
                }
                break;

            case 17:			// fin frame 닫기
            	Logger.log("MSG_AUTH_HIDE_THANKYOU_FRAME");
            	
            	if( activity.rootView != null) {
                    activity.rootView.findViewById( AuthView.messageViewId ).setVisibility(View.INVISIBLE);
        		}       
                break;

            case 14:				// sms frame 열기                 
            	Logger.log("MSG_AUTH_SHOW_SMS_FRAME");
            	if( activity.rootView != null) {
                    activity.rootView.findViewById(AuthView.smsViewId).setVisibility(View.VISIBLE);
                    TextView   tv = activity.rootView.findViewById( AuthView.smsTextId );

                    // Auth type 3 gets the shorter prompt. Every other type gets the prompt that
                    // includes the publisher name.
                    if(AuthState.getAuthType() == 3)
                    	tv.setText("각종 혜택이 담긴 푸시 및 SMS 알림 동의를 하시겠습니까?");
            		else
            			tv.setText("예시게임즈의 각종 혜택이 담긴 푸시 및 SMS 알림 동의를 하시겠습니까?");
                    
                    tv.setLayoutParams( tv.getLayoutParams() );
                }
                break;
                
                
            case 15:				// sms frame 닫기
            	Logger.log("MSG_AUTH_HIDE_SMS_FRAME");
            	
            	if( activity.rootView != null ) {
                    activity.rootView.findViewById( AuthView.smsViewId ).setVisibility( View.INVISIBLE );
                    
        		}                   	
            	break;
            	
            case 18: 	// game call
            	Logger.log("MSG_CALL_ACTIVITY");
            	activity.callActivity();
            	break;
                
           
            case 11:
            case 12:
            	Logger.log( "+-------------------------------" );
            	Logger.log( "|DRM\tMSG_AUTH_EXECPTION_PASS\t "+msg.obj );
            	Logger.log( "+-------------------------------" );
            	
            	// 동의했고 DRM이면  무조건 게임실행
            	if( !( AuthState.isAuthorized( AuthState.state ) && msg.what == 12 ) ) {
                    AlertDialog dialog = new AlertDialog.Builder(activity)   				
                    .setTitle("경고")
                    .setMessage( (String)msg.obj )
                    .setPositiveButton( "OK", new ProceedClickListener( this ) )
                    .create();                        
                    dialog.show();
				}
            	else {
            		activity.callActivity(); 		
				}

            	
            	break;
            	
            case 10:
            	Logger.log( "+-------------------------------" );
            	Logger.log( "|\tMSG_AUTH_EXECPTION_BLOCK\tAlertDialog "+msg.arg1);
            	Logger.log( "+-------------------------------" );
            	AuthState.setAuthBlocked(activity, false);
                AlertDialog dialog = new AlertDialog.Builder(activity)   				
                .setTitle("경고")
                .setMessage( (String)msg.obj )
                .setPositiveButton( "OK", new FinishClickListener( this ) )
                .create();

                // Back or an outside tap cannot dismiss it. Only OK, which finishes the activity,
                // closes it.
                dialog.setCancelable( false );
                dialog.show();
                break;
                
            // The user may cancel the loading dialog. Any exception from show() is swallowed so
            // the handler keeps running.
            case 6:
            	if( activity.loadingDialog != null ) {
            		Logger.log( "MSG_LOADING_SHOW" );
            		try {
            			activity.loadingDialog.setCancelable( true );
            			activity.loadingDialog.show();
					} catch (Exception e) {
					}  			
            	}
            	break;
            	
            // cancel() rather than dismiss(), so a cancel listener on the dialog also fires.
            // Errors are ignored.
            case 7:
            	if( activity.loadingDialog != null ) {
            		Logger.log( "MSG_LOADING_HIDE" );
            		try {
            			activity.loadingDialog.cancel();		
					} catch (Exception e) {
					}         			                 		
            	}       		 
            	
            	break;
        }
	}
	
	AuthMessageHandler(BaseActivity a)
	{
		activity = a;
	}

}
