/*
 * Builds a Messenger generic-template share from plain strings and shows it through one lazily
 * created MessageDialog bound to the current Unity activity. The outcome reaches Unity later: the
 * callback sends "true" on success and "false" on cancel or error to the receiver object's
 * OnShareResult method. The return value of ShareToMessengerNormal only says whether showing the
 * dialog was attempted without throwing. The page id is shared static state, so set it before
 * sharing.
 */
package com.elteno.basesdk.facebookmessengerhelper;

import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareMessengerGenericTemplateContent;
import com.facebook.share.model.ShareMessengerGenericTemplateElement;
import com.facebook.share.model.ShareMessengerURLActionButton;
import com.facebook.share.widget.MessageDialog;
import com.unity3d.player.UnityPlayer;

public class FacebookMessengerHelper {

	/**
	 * UnitySendMessage looks up a scene object by this exact name, so results only arrive if such
	 * an object exists.
	 */
	public static final String RECEIVER_OBJECT_NAME = "_FacebookMessengerMessageReceiver";
	public static final String RECEIVER_METHOD_NAME = "OnShareResult";

	/**
	 * Both the immediate return value and the asynchronous result use these strings, so Unity code
	 * parses the same two values in both places.
	 */
	public static final String RESULT_TRUE = "true";
	public static final String RESULT_FALSE = "false";

	/**
	 * Read on each call of ShareToMessengerNormal, so the setter affects only shares made after it
	 * runs.
	 */
	public static String _fbMessengerPageId = "123123123";

	public static void setFacebookMessengerPageId(String fbMessengerPageId) {
		_fbMessengerPageId = fbMessengerPageId;
	}

	public static String getFacebookMessengerPageId() {
		return _fbMessengerPageId;
	}


	// Singleton
	private static FacebookMessengerHelper _instance;

	/**
	 * Static and created when the class loads, so it exists before instance() and is shared by
	 * every callback registered on the dialog.
	 */
	public static CallbackManager callbackManager = CallbackManager.Factory.create();
	public ShareToMessengerNormalCallback shareToMessengerCallback;
	public MessageDialog dialog;

	/**
	 * The dialog keeps the activity that is current here, so a later activity change is not picked
	 * up by the singleton.
	 */
	public FacebookMessengerHelper() {

		shareToMessengerCallback = new ShareToMessengerNormalCallback();
		dialog = new MessageDialog(UnityPlayer.currentActivity);
	}

	/**
	 * Lazy singleton. The first call binds the dialog to UnityPlayer.currentActivity and registers
	 * the callback under request code 1001.
	 */
	public static FacebookMessengerHelper instance() {
		if (_instance == null) {
			_instance = new FacebookMessengerHelper();
			_instance.dialog.registerCallback(callbackManager, _instance.shareToMessengerCallback, 1001);
		}
		return _instance;
	}

	/**
	 * "true" means only that show ran without an exception. Uri.parse calls sit outside the try
	 * block, so a null URL throws to the caller instead of returning "false".
	 */
	public static String ShareToMessengerNormal(String title, String subtitle, String picUrl, String buttonTitle, String buttonUrl) {
		Log.d("MessengerUnity", "ShareToMessengerNormal: Start");
		ShareMessengerURLActionButton shareButton = new ShareMessengerURLActionButton.Builder()
				.setTitle(buttonTitle)
				.setUrl(Uri.parse(buttonUrl))
				.build();

		ShareMessengerGenericTemplateElement genericTemplateElement =
				new ShareMessengerGenericTemplateElement.Builder()
						.setTitle(title)
						.setSubtitle(subtitle)
						.setImageUrl( Uri.parse(picUrl))
						.setButton(shareButton)
						.setDefaultAction(shareButton)
						.build();

		ShareMessengerGenericTemplateContent template = new ShareMessengerGenericTemplateContent.Builder()
				.setPageId(_fbMessengerPageId)
				.setGenericTemplateElement(genericTemplateElement)
				.build();

		// If canShow is false, show is still tried. An exception gives "false", but a show that
		// returns quietly still gives "true".
		if (MessageDialog.canShow(template.getClass())) {

			Log.d("MessengerUnity", "ShareToMessengerNormal: MessageDialog.canShow = true");
			Log.d("MessengerUnity", "instance().callbackManager = " + callbackManager);
			Log.d("MessengerUnity", "instance().shareToMessengerCallback = " + instance().shareToMessengerCallback);

			// Each share registers a fresh callback on the shared dialog with callbackManager as
			// it is at this moment.
			instance().dialog.registerCallback(
				callbackManager,
				instance().new ShareToMessengerNormalCallback());

			instance().dialog.show(template);

			return FacebookMessengerHelper.RESULT_TRUE;

		} else {
			Log.e("MessengerUnity", "ShareToMessengerNormal: MessageDialog.canShow = false");

			try {
				instance().dialog.show(template);
				return FacebookMessengerHelper.RESULT_TRUE;

			} catch (Exception e) {

				Log.e( "MessengerUnity", e.getMessage() + Log.getStackTraceString(e));
				return FacebookMessengerHelper.RESULT_FALSE;
			}
		}
	}

	/**
	 * Because this is an inner class, a new callback needs an outer helper, which is why the share
	 * path calls instance().new.
	 */
	public class ShareToMessengerNormalCallback implements FacebookCallback<Sharer.Result> {
		@Override
		public void onSuccess(Sharer.Result result) {

			UnityPlayer.UnitySendMessage(RECEIVER_OBJECT_NAME, RECEIVER_METHOD_NAME, FacebookMessengerHelper.RESULT_TRUE);
			Log.d("MessengerUnity", "ShareToMessengerNormalCallback: onSuccess : postId=" + result.getPostId());
		}

		@Override
		public void onCancel() {
			Log.d("MessengerUnity", "ShareToMessengerNormalCallback: onCancel");
			UnityPlayer.UnitySendMessage(RECEIVER_OBJECT_NAME, RECEIVER_METHOD_NAME, FacebookMessengerHelper.RESULT_FALSE);
		}

		@Override
		public void onError(FacebookException e) {
			Log.d("MessengerUnity", "ShareToMessengerNormalCallback: onError:" + e.toString());
			UnityPlayer.UnitySendMessage(RECEIVER_OBJECT_NAME, RECEIVER_METHOD_NAME, FacebookMessengerHelper.RESULT_FALSE);

		}
	}
}
