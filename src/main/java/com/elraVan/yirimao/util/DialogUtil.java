/*
 * Shows app dialog fragments and removes them again. Each show method builds one dialog fragment
 * and hands it its message, list or callback. It then adds the fragment through the platform
 * FragmentManager of the context under the shared TAG, and dismiss later looks a fragment up by
 * that tag and removes it. Every method acts only when the context is a FragmentActivity and
 * otherwise returns without showing anything. Commits use commitAllowingStateLoss, so showing or
 * dismissing after the activity has saved its state does not throw, though that transaction can be
 * lost if the activity is restored.
 */
package com.elraVan.yirimao.util;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;

import com.elraVan.yirimao.bean.card.ReportTypeBean;
import com.elraVan.yirimao.dialog.DialogOnClick;
import com.elraVan.yirimao.dialog.FileUploadDialogFragment;
import com.elraVan.yirimao.dialog.LoaddingDialogFragment;
import com.elraVan.yirimao.dialog.SaveImageDialogFragment;
import com.elraVan.yirimao.dialog.ShowAnswerDialogFragment;
import com.elraVan.yirimao.dialog.ShowCalendarDialog;
import com.elraVan.yirimao.dialog.ShowReportDialogFragment;
import com.elraVan.yirimao.dialog.TimePickerFragment;
import com.elraVan.yirimao.dialog.TipCheckDialogFragment;
import com.elraVan.yirimao.dialog.TipDialogFragment;
import com.elraVan.yirimao.dialog.UpdateAppDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class DialogUtil {
    /**
     * Every dialog is added under this one tag, so while several are open, dismiss finds just one
     * of them by tag and leaves the rest.
     */
    public static String TAG = "dialog";

    /**
     * Does nothing when the context is not a FragmentActivity or when no fragment carries TAG.
     */
    public static void dismiss(Context context){
        if(context instanceof  FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getFragmentManager();

            // Looks up by TAG in the same platform manager the show methods add to; a dialog added
            // through the support manager would not be found here.
            Fragment id = fm.findFragmentByTag(TAG);
            if (id != null) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(id);
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * 显示loadding
     * @param context
     */
    public static void showLoadDiadlog(Context context){
        LoaddingDialogFragment fragment = new LoaddingDialogFragment();
        if(context instanceof  FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Adding with no container id puts the fragment in no layout and only registers it
            // under TAG.
            ft.add(fragment, TAG);
            ft.commitAllowingStateLoss();
        }
    }

    //显示上传文件
    public static void showUploadFile(Context context,DialogOnClick<String> findclick,DialogOnClick<String> cancleclick) {
        FileUploadDialogFragment fragment = new FileUploadDialogFragment();
        // Both callbacks are set before the context check, so with a non-FragmentActivity context
        // they are simply dropped along with the fragment.
        fragment.setOnClick(findclick,cancleclick);
        if(context instanceof  FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(fragment, TAG);
            ft.commitAllowingStateLoss();
        }
    }

    //显示保存图片
    public static void showSaveFile(Context context,DialogOnClick<String> findclick) {
        // Unlike the alert dialogs, this sets the callback even when it is null.
        SaveImageDialogFragment fragment = new SaveImageDialogFragment();
        fragment.setOnClick(findclick);
        if(context instanceof  FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(fragment, TAG);
            ft.commitAllowingStateLoss();
        }
    }


    //显示简单的提示框
    public static void showSimpleAlertDialog(Context context, DialogOnClick click,String msg) {
        TipDialogFragment fragment = new TipDialogFragment();
        Bundle  bundle = new Bundle();
        // The message travels in the arguments bundle under the key msg, which the fragment keeps
        // across re-creation, unlike a value passed by setter.
        bundle.putString("msg",msg);
        fragment.setArguments(bundle);
        // A null click leaves the fragment's listener unset; the two-argument overload below
        // always takes this path.
        if (click != null){
            fragment.setOnClick(click);
        }
        if(context instanceof  FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(fragment, TAG);
            ft.commitAllowingStateLoss();
        }
    }

    //显示升级应用框
    public static void showUpdateAppDialog(Context context, DialogOnClick click,String msg){
        UpdateAppDialogFragment fragment = new UpdateAppDialogFragment();
        Bundle  bundle = new Bundle();
        bundle.putString("msg",msg);
        fragment.setArguments(bundle);
        if (click != null){
            fragment.setOnClick(click);
        }
        if(context instanceof  FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(fragment, TAG);
            ft.commitAllowingStateLoss();
        }
    }

    public static void showCheckDialog(Context context ,DialogOnClick click,String msg){
        TipCheckDialogFragment fragment = new TipCheckDialogFragment();
        // Back presses and outside taps cannot cancel this dialog, so the user must answer it
        // through its own controls.
        fragment.setCancelable(false);
        Bundle  bundle = new Bundle();
        bundle.putString("msg",msg);
        fragment.setArguments(bundle);
        if (click != null){
            fragment.setOnClick(click);
        }
        if(context instanceof  FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(fragment, TAG);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Convenience form with no callback: it delegates with null, so no click listener is set.
     */
    public static void showSimpleAlertDialog(Context context, String msg) {
        DialogUtil.showSimpleAlertDialog(context, null,msg);
    }

    //显示时间
    public static void showTimePick(Context context, DialogOnClick<Long> doClick) {
        TimePickerFragment fragment = new TimePickerFragment();
        fragment.setOnClick(doClick);
        if(context instanceof  FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(fragment, TAG);
            ft.commitAllowingStateLoss();
        }
    }

    //显示举报
    public static void showReport(Context context,DialogOnClick<ReportTypeBean> doClick, List<ReportTypeBean> list) {
        ShowReportDialogFragment fragment = new ShowReportDialogFragment();
        Bundle bundle = new Bundle();
        // The list must actually be an ArrayList, otherwise this cast throws ClassCastException
        // before anything is shown.
        bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) list);
        fragment.setArguments(bundle);
        fragment.setOnClick(doClick);
        if(context instanceof  FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(fragment, TAG);
            ft.commitAllowingStateLoss();
        }
    }

    //显示答案
    public static void showAnswer(Context context, DialogOnClick<Integer> doClick, String  id) {
        ShowAnswerDialogFragment fragment = new ShowAnswerDialogFragment();
        fragment.setOnClick(doClick);
        // The id is passed by setter rather than through the arguments bundle.
        fragment.setId(id);
        if(context instanceof  FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(fragment, TAG);
            ft.commitAllowingStateLoss();
        }
    }


    //显示日历
    public static void showCalendar(Context context,DialogOnClick<Integer> doClick) {
            ShowCalendarDialog fragment = new ShowCalendarDialog();
            if(context instanceof  FragmentActivity) {
                FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(fragment, TAG);
                ft.commitAllowingStateLoss();
            }
    }


}
