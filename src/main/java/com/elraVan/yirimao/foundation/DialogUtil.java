/*
 * Builds dialog fragments, fills their argument Bundle and callbacks, and adds them to the
 * activity's framework FragmentManager. Each show method only adds the fragment when the context
 * is a FragmentActivity; for any other context the fragment is built and dropped. All dialogs but
 * the check dialog use the shared TAG, which is how dismiss finds one to remove. Commits use
 * commitAllowingStateLoss, so showing or dismissing after the activity saved its state does not
 * throw, but that change may be lost if the activity is restored.
 */
package com.elraVan.yirimao.foundation;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;

import com.telrofen.cmnObject.LoaddingDialogFragment;
import com.elraVan.yirimao.bean.report.ReportTypeBean;
import com.elraVan.yirimao.foundation.dialog.DialogFragment;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.foundation.dialog.FileUploadDialogFragment;
import com.elraVan.yirimao.foundation.dialog.SaveImageDialogFragment;
import com.elraVan.yirimao.foundation.dialog.ShowAnswerDialogFragment;
import com.elraVan.yirimao.foundation.dialog.ShowCalendarDialog;
import com.elraVan.yirimao.foundation.dialog.ShowReportDialogFragment;
import com.elraVan.yirimao.foundation.dialog.TimePickerFragment;
import com.elraVan.yirimao.foundation.dialog.TipCheckDialogFragment;
import com.elraVan.yirimao.foundation.dialog.TipDialogFragment;
import com.elraVan.yirimao.foundation.dialog.UpdateAppDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description:dialog管理工具
 */

public class DialogUtil {

    /**
     * Public and mutable: changing it between a show call and dismiss makes dismiss search a
     * different tag.
     */
    public static String TAG = "dialog";

    /**
     * Removes one fragment per call; if several dialogs were added under TAG, each needs its own
     * call.
     */
    public static void dismiss(Context context) {
        if (context instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
            Fragment prev = fm.findFragmentByTag(TAG);
            // Nothing is shown under TAG, so there is nothing to remove.
            if (prev == null) {
                return;
            }
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(prev);
            // Allowing state loss avoids an IllegalStateException when dismissing after
            // onSaveInstanceState.
            ft.commitAllowingStateLoss();
        }
    }

    public static void showLoadDiadlog(Context context) {
        LoaddingDialogFragment fragment = new LoaddingDialogFragment();
        if (context instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Added without a container view, under TAG so dismiss can find it later.
            ft.add(fragment, TAG);
            ft.commitAllowingStateLoss();
        }
    }

    public static void showLoadDiadlogVideo(Context context) {
        LoaddingDialogFragment fragment = new LoaddingDialogFragment();
        // Compression mode with cancel off, so the user cannot back out; the caller must call
        // dismiss when the work ends.
        fragment.showCompressVideo(true);
        fragment.setCancelable(false);
        if (context instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(fragment, TAG);
            ft.commitAllowingStateLoss();
        }
    }

    public static void showUploadFile(Context context, DialogOnClick<String> upload, DialogOnClick<String> camera) {
        FileUploadDialogFragment fragment = new FileUploadDialogFragment();
        fragment.setOnClick(upload, camera);
        if (context instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(fragment, TAG);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Strings travel in the arguments Bundle, which the platform keeps when the fragment is
     * recreated.
     */
    public static void showUploadFile(Context context, DialogOnClick<String> upload, DialogOnClick<String> camera, String fileUploadOne, String fileUploadTwo) {
        FileUploadDialogFragment fragment = new FileUploadDialogFragment();
        Bundle bd = new Bundle();
        bd.putString("fileUploadOne", fileUploadOne);
        bd.putString("fileUploadTwo", fileUploadTwo);
        fragment.setArguments(bd);
        fragment.setOnClick(upload, camera);
        if (context instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(fragment, TAG);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Single-option variant, so only one callback is passed to setOnClick.
     */
    public static void showUploadFile(Context context, DialogOnClick<String> upload, String fileUploadOne) {
        FileUploadDialogFragment fragment = new FileUploadDialogFragment();
        Bundle bd = new Bundle();
        bd.putString("fileUploadOne", fileUploadOne);
        fragment.setArguments(bd);
        fragment.setOnClick(upload);
        if (context instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(fragment, TAG);
            ft.commitAllowingStateLoss();
        }
    }

    public static void showSaveFile(Context context, DialogOnClick<String> albumOnClick) {
        SaveImageDialogFragment saveImageDialogFragment = new SaveImageDialogFragment();
        saveImageDialogFragment.setOnClick(albumOnClick);
        if (context instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(saveImageDialogFragment, TAG);
            ft.commitAllowingStateLoss();
        }
    }


    public static void showSimpleAlertDialog(Context context, DialogOnClick onClick, String msg) {
        TipDialogFragment tipDialogFragment = new TipDialogFragment();
        Bundle bd = new Bundle();
        bd.putString("msg", msg);
        tipDialogFragment.setArguments(bd);
        // A null callback is skipped, leaving whatever default the fragment has.
        if (onClick != null) {
            tipDialogFragment.setOnClick(onClick);
        }
        if (context instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(tipDialogFragment, TAG);
            ft.commitAllowingStateLoss();
        }
    }

    public static void showUpdateAppDialog(Context context, DialogOnClick onClick, String msg) {
        UpdateAppDialogFragment fragment = new UpdateAppDialogFragment();
        Bundle bd = new Bundle();
        bd.putString("msg", msg);
        fragment.setArguments(bd);
        if (onClick != null) {
            fragment.setOnClick(onClick);
        }
        if (context instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(fragment, TAG);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * cancelable goes both to the constructor and to setCancelable.
     */
    public static void showCheckDialog(Context context, boolean cancelable, DialogOnClick onClick, String msg) {
        TipCheckDialogFragment tipDialogFragment = new TipCheckDialogFragment(cancelable);
        tipDialogFragment.setCancelable(cancelable);
        Bundle bd = new Bundle();
        bd.putString("msg", msg);
        tipDialogFragment.setArguments(bd);
        if (onClick != null) {
            tipDialogFragment.setOnClick(onClick);
        }
        if (context instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Uses its own tag rather than TAG, so dismiss(Context) never removes this dialog;
            // removing it needs a lookup by "CHECK_DIALOG".
            ft.add(tipDialogFragment, "CHECK_DIALOG");
            ft.commitAllowingStateLoss();
        }
    }


    /**
     * Same dialog with no callback attached.
     */
    public static void showSimpleAlertDialog(Context context, String msg) {
        showSimpleAlertDialog(context, null, msg);
    }

    public static void showTimePick(Context context, DialogOnClick<Long> onClick) {
        TimePickerFragment fragment = new TimePickerFragment();
        fragment.setOnClick(onClick);
        if (context instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(fragment, TAG);
            ft.commitAllowingStateLoss();
        }
    }

    public static void showReport(Context context, DialogOnClick<ReportTypeBean> onClick, List<ReportTypeBean> list) {
        ShowReportDialogFragment fragment = new ShowReportDialogFragment();
        Bundle bd = new Bundle();
        // The list must really be an ArrayList: a LinkedList or the list from Arrays.asList fails
        // this cast with ClassCastException.
        bd.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) list);
        fragment.setArguments(bd);
        fragment.setOnClick(onClick);
        if (context instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(fragment, TAG);
            ft.commitAllowingStateLoss();
        }
    }

    public static void showDialog(Context context, ArrayList<String> list, DialogOnClick<String> onClick) {
        DialogFragment fragment = new DialogFragment();
        Bundle bd = new Bundle();
        bd.putStringArrayList("list", list);
        fragment.setArguments(bd);
        fragment.setOnClick(onClick);
        if (context instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(fragment, TAG);
            ft.commitAllowingStateLoss();
        }
    }

    public static void showAnswer(Context context, DialogOnClick<Integer> onClick, String id) {
        ShowAnswerDialogFragment fragment = new ShowAnswerDialogFragment();
        fragment.setOnClick(onClick);
        // The id is passed through a setter, not through the arguments Bundle.
        fragment.setId(id);
        if (context instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(fragment, TAG);
            ft.commitAllowingStateLoss();
        }
    }

    public static void showCalendar(Context context, DialogOnClick<Integer> onClick) {
        ShowCalendarDialog fragment = new ShowCalendarDialog();
        if (context instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(fragment, TAG);
            ft.commitAllowingStateLoss();
        }
    }

}
