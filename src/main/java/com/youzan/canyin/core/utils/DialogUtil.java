/*
 * Builds and shows AlertDialogs with shared colors and text sizes. Most show methods resolve
 * string resources and forward to showConfirmDialog, which forwards to showIconDialog, where the
 * buttons, the optional cancel button and the theme are set up before show. Every dialog here gets
 * its builder from createBuilder. applyDialogTheme styles the title and message right away but the
 * buttons only from an OnShowListener, because getButton returns null until the dialog is shown.
 * Callers pass a no-argument OnClickListener that the wrappers skip when it is null.
 */
package com.youzan.canyin.core.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.CheckResult;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.youzan.canyin.core.R;
import com.youzan.canyin.core.base.alert.AbsAlertFragmentActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class DialogUtil {
	public static void showDialog(Context context, CharSequence message, String okTxt, String calcelTxt,
	                              OnClickListener okListener, OnClickListener cancelListener, boolean cancelable) {
		// Same as showConfirmDialog without a title; a null or empty calcelTxt leaves out the
		// cancel button.
		showConfirmDialog(context, null, message, okTxt, calcelTxt, okListener, cancelListener, cancelable);
	}

	public static void showConfirmDialog(Context context, String title, CharSequence message, String okTxt, String calcelTxt,
	                                     OnClickListener okListener, OnClickListener cancelListener, boolean cancelable) {
		// Passes 0 as the icon resource.
		showIconDialog(context, 0, title, message, okTxt, calcelTxt, okListener, cancelListener, cancelable);
	}

	public static void showIconDialog(Context context, @DrawableRes int icon, String title, CharSequence message, String okTxt,
	                                  String calcelTxt, OnClickListener okListener, OnClickListener cancelListener, boolean cancelable) {
		// The positive button is added whatever okTxt holds; the negative button is added only for
		// a non-empty calcelTxt, in the step below.
		final AlertDialog.Builder builder = createBuilder(context)
				.setCancelable(cancelable)
				.setPositiveButton(okTxt, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (okListener != null) {
							okListener.onClick();
						}
					}
				})
				.setIcon(icon).setTitle(title).setMessage(message);
		if (!TextUtils.isEmpty(calcelTxt)) {
			builder.setNegativeButton(calcelTxt, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (cancelListener != null) {
						cancelListener.onClick();
					}
				}
			});
		}

		AlertDialog dialog = builder.create();
		// The theme depends on which texts are non-empty: both gives 2, only okTxt gives 1, and an
		// empty okTxt leaves the dialog unstyled even when a cancel text is set.
		if (!TextUtils.isEmpty(okTxt) && !TextUtils.isEmpty(calcelTxt)) {
			applyDialogTheme(context, dialog, 2);
		} else if (!TextUtils.isEmpty(okTxt)) {
			applyDialogTheme(context, dialog, 1);
		}

		dialog.show();
	}

	public static void showMessageDialog(Context context, String message, @StringRes int noticeText, boolean cancelable) {
		// The casts only pin the argument types; with no cancel text and no listener, the single
		// button just closes the dialog.
		showConfirmDialog(context, (String) null, message, context.getString(noticeText), (String) null, (OnClickListener) null, (OnClickListener) null, cancelable);
	}

	public static void showTitledDialog(Context context, String title, String message, @StringRes int okTxtRes, boolean cancelable) {
		showConfirmDialog(context, title, message, context.getString(okTxtRes), null, null, null, cancelable);
	}

	public static void showResDialog(Context context, @StringRes int titleRes, @StringRes int messageRes,
	                                 @StringRes int okTxtRes, boolean cancelable) {
		// Every text here is a string resource id, resolved with context.getString before
		// forwarding.
		showConfirmDialog(context, context.getString(titleRes), context.getString(messageRes),
				context.getString(okTxtRes), null, null, null, cancelable);
	}

	public static void showResMessageDialog(Context context, @StringRes int messageRes, @StringRes int okTxtRes,
	                                        boolean cancelable) {
		showConfirmDialog(context, null, context.getString(messageRes), context.getString(okTxtRes), null,
				null, null, cancelable);
	}

	public static void showResDialogWithListener(Context context, @StringRes int messageRes, @StringRes int okTxtRes,
	                                             OnClickListener okListener, boolean cancelable) {
		showConfirmDialog(context, null, context.getString(messageRes), context.getString(okTxtRes), null,
				okListener, null, cancelable);
	}

	public static void showMixedDialog(Context context, @StringRes int titleRes, String message,
	                                   @StringRes int okTxtRes, OnClickListener okListener, boolean cancelable) {
		showConfirmDialog(context, context.getString(titleRes), message,
				context.getString(okTxtRes), null, okListener, null, cancelable);
	}

	/**
	 * 显示带确定和取消按钮的对话框
	 */
	public static void showThreeButtonDialog(Context context, @StringRes int messageRes,
	                                         @StringRes int okTxt, @StringRes int calcelTxt,
	                                         OnClickListener okListener, OnClickListener cancelListener, boolean cancelable) {
		showConfirmDialog(context, (String) null, context.getString(messageRes),
				context.getString(okTxt), context.getString(calcelTxt), okListener, cancelListener, cancelable);
	}


	/**
	 * 显示带标题、确定和取消按钮的对话框
	 */
	public static void showFourButtonDialog(Context context, @StringRes int titleRes, @StringRes int messageRes,
	                                        @StringRes int okTxt, @StringRes int calcelTxt,
	                                        OnClickListener okListener, OnClickListener cancelListener, boolean cancelable) {
		showConfirmDialog(context, context.getString(titleRes), context.getString(messageRes),
				context.getString(okTxt), context.getString(calcelTxt), okListener, cancelListener, cancelable);
	}


	public static void showCancelableDialog(Context context, String message, String okText,
	                                        OnClickListener okListener, boolean cancelable) {
		// The cancel text comes from R.string.cancel_cy, and pressing that button runs no
		// callback.
		showConfirmDialog(context, (String) null, message, okText, context.getString(R.string.cancel_cy), okListener, null, cancelable);
	}

	public static void showCancelDialog(Context context, @StringRes int messageRes, @StringRes int okTxt, OnClickListener okListener, boolean cancelable) {
		showConfirmDialog(context, (String) null, context.getString(messageRes), context.getString(okTxt), context.getString(R.string.cancel_cy), okListener, null, cancelable);
	}

	public static AlertDialog.Builder createBuilder(Context context) {
		if (context instanceof AbsAlertFragmentActivity) {
			// Inside an AbsAlertFragmentActivity dialogs use the DialogTransport style; any other
			// context gets its default dialog theme.
			return new AlertDialog.Builder(context, R.style.DialogTransport);
		} else {
			return new AlertDialog.Builder(context);
		}
	}

	/**
	 * 构建普通列表对话框
	 */
	@CheckResult
	public static AlertDialog buildListDialog(@NonNull Context context, @NonNull List<String> items,
	                                          @NonNull DialogInterface.OnClickListener listener) {
		// Each string becomes one row laid out with list_material_dialog_item, and the listener
		// receives the clicked row's index as which. The dialog is returned without being shown,
		// as @CheckResult flags, so the caller must show it.
		final ArrayAdapter<String> adapter =
				new ArrayAdapter<>(context, R.layout.list_material_dialog_item);
		adapter.addAll(items);

		return createBuilder(context).setAdapter(adapter, listener).create();
	}

	public static Dialog createCustomDialog(Context context, View contentView, String title,
	                                        String okText, String cancelText,
	                                        OnClickListener okListener, final OnClickListener cancelListener, boolean cancelable) {
		// Both buttons are always set and no theme is applied; cancelable controls both back-press
		// and outside-touch dismissal, and the dialog is returned without being shown.
		AlertDialog dialog = createBuilder(context).setView(contentView).setTitle(title).
				setPositiveButton(okText, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (okListener != null) {
							okListener.onClick();
						}
					}
				}).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (cancelListener != null) {
							cancelListener.onClick();
						}
					}
				}).create();
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		return dialog;
	}

	public static void showSingleButtonDialog(Context context, String title, String message, String okText,
	                                          final OnClickListener okListener, boolean cancelable) {
		AlertDialog alertDialog = createBuilder(context).setCancelable(cancelable).setPositiveButton(okText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (okListener != null) {
					okListener.onClick();
				}
			}
		}).setTitle(title).setMessage(message).create();
		// Styled as a one-button dialog whatever okText holds.
		applyDialogTheme(context, alertDialog, 1);
		alertDialog.show();
	}

	public static Dialog createCustomDialogWithRes(Context context, View contentView, @StringRes int title, @StringRes int okText, @StringRes int cancelText, OnClickListener okListener, OnClickListener cancelListener, boolean cancelable) {
		return createCustomDialog(context,
				contentView,
				context.getString(title),
				context.getString(okText),
				context.getString(cancelText),
				okListener,
				cancelListener,
				cancelable);

	}

	public static Dialog createViewDialog(Context context, View contentView) {
		// Passes null for the title, the button texts and the listeners, and makes the dialog
		// non-cancelable by back press and by outside touch.
		return createCustomDialog(context, contentView, null, null, null, null, null, false);
	}

	public static void applyDialogTheme(@NonNull Context context, @NonNull AlertDialog dialog,
	                                    @DialogButtonShowNumber int buttonNum) {
		// Values 1, 2 and 3 all apply the default theme; any other value leaves the dialog as
		// built.
		switch (buttonNum) {
			case 1:
				applyDefaultTheme(context, dialog);
				break;
			case 2:
				applyDefaultTheme(context, dialog);
				break;
			case 3:
				applyDefaultTheme(context, dialog);
				break;
			default:
				break;
		}
	}


	private static void applyDefaultTheme(@NonNull Context context, @NonNull AlertDialog dialog) {
		applyButtonColors(context, dialog, R.color.dialog_title, R.color.dialog_content,
				R.color.dialog_highlight_positive,
				R.color.dialog_neutral,
				R.color.dialog_negative);
	}

	private static void applyButtonColors(@NonNull Context context, @NonNull final AlertDialog dialog,
	                                      @ColorRes final int titleColor, @ColorRes final int contentColor,
	                                      @ColorRes final int positiveButtonColor,
	                                      @ColorRes final int neutralButtonColor, @ColorRes final int negativeButtonColor) {
		// Title and message views are found by framework id names at run time; a missing id or
		// view skips that part instead of failing. Title text becomes 16sp and message text 14sp.
		int viewId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
		if (viewId != 0) {
			TextView titleTv = (TextView) dialog.findViewById(viewId);
			if (titleTv != null) {
				titleTv.setTextColor(ContextCompat.getColor(context, titleColor));
				titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
			}
		}

		viewId = dialog.getContext().getResources().getIdentifier("android:id/message", null, null);
		if (viewId != 0) {
			TextView contentTv = (TextView) dialog.findViewById(viewId);
			if (contentTv != null) {
				contentTv.setTextColor(ContextCompat.getColor(context, contentColor));
				contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
			}
		}

		// This replaces any OnShowListener set on the dialog before, and a button color of 0
		// leaves that button unchanged; each styled button gets 16sp text.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				Button positiveBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
				if (positiveBtn != null && positiveButtonColor != 0) {
					positiveBtn.setTextColor(ContextCompat.getColor(context, positiveButtonColor));
					positiveBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
				}

				Button neutralBtn = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
				if (neutralBtn != null && neutralButtonColor != 0) {
					neutralBtn.setTextColor(ContextCompat.getColor(context, neutralButtonColor));
					neutralBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
				}

				Button negativeBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
				if (negativeBtn != null && negativeButtonColor != 0) {
					negativeBtn.setTextColor(ContextCompat.getColor(context, negativeButtonColor));
					negativeBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
				}
			}
		});
	}

	/**
	 * 显示普通列表对话框
	 *
	 * @param context     上下文
	 * @param items       对话框列表项
	 * @param onClickItem 点击事件监听器
	 */
	public static void showListDialog(@NonNull Context context, @NonNull List<String> items,
	                                  @NonNull DialogInterface.OnClickListener onClickItem) {
		showTitledListDialog(context, null, items, onClickItem);
	}

	/**
	 * 显示普通列表对话框
	 *
	 * @param context     上下文
	 * @param title       对话框标题
	 * @param items       对话框列表项
	 * @param onClickItem 点击事件监听器
	 */
	public static void showTitledListDialog(@NonNull Context context, @Nullable String title,
	                                        @NonNull List<String> items,
	                                        @NonNull DialogInterface.OnClickListener onClickItem) {
		final ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
				R.layout.list_material_dialog_item);
		adapter.addAll(items);

		AlertDialog.Builder builder = createBuilder(context);
		// A null or empty title is not set at all; the dialog is shown at once and no theme is
		// applied.
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setAdapter(adapter, onClickItem);

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Callback for the button helpers here; it receives neither the dialog nor a button index.
	 */
	public interface OnClickListener {
		void onClick();
	}

	/**
	 * Source-only marker with no members, placed on the buttonNum of applyDialogTheme; it declares
	 * no allowed values.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface DialogButtonShowNumber {
	}
}
