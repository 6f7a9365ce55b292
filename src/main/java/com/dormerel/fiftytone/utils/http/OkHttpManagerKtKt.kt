package com.dormerel.fiftytone.utils.http

import android.content.Context
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.utils.dialog.LoadingDialog

/**
 * Shows the dialog right away, so it must be called with a Context able to host a dialog (normally
 * an Activity). It is not cancelable, so only stopLoadingDialog closes it.
 */
fun Context.createLoadingDialog(msg: String? = null): LoadingDialog {
    var loadingDialog = LoadingDialog(this, R.style.loadingdialog)
    loadingDialog.setCancelable(false);
    loadingDialog.show()
    msg?.let {
        loadingDialog.setLoadMsg(msg)
    }
    return loadingDialog
}

/**
 * Safe to call more than once or on null, because it only dismisses a dialog that is still
 * showing.
 */
fun LoadingDialog?.stopLoadingDialog(){
    if (this != null && this.isShowing){
        this.dismiss()
    }
}
