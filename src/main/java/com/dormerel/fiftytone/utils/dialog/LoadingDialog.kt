/*
 * Dialog that inflates a loading layout, runs the frame animation set as its image's background,
 * and lets callers replace the message text.
 */
package com.dormerel.fiftytone.utils.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.dormerel.fiftytone.R

class LoadingDialog : AlertDialog {
    private var mAnimation: AnimationDrawable? = null
    private var mImageView: ImageView? = null
    private var massage: TextView? = null


    constructor(context: Context, theme: Int) : super(context, theme)
    constructor(context: Context) : super(context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.dialog_loading, null)
        setContentView(view)
        mImageView = view.findViewById(R.id.dialog_imageview)
        massage = view.findViewById(R.id.tvMsg)
        // The image's background in the layout must be an AnimationDrawable, otherwise this cast
        // throws.
        mAnimation = mImageView!!.background as AnimationDrawable
        // Starting is posted so that it runs once the view is attached to a window.
        mImageView!!.post { mAnimation!!.start() }
    }

    /**
     * The message view exists only after onCreate, which runs when the dialog is first shown, so
     * earlier calls do nothing. An empty message keeps the current text.
     */
    fun setLoadMsg(msg: String){
        if(massage != null){
            if(!TextUtils.isEmpty(msg)){
                massage!!.text = msg
            }
        }
    }

}
