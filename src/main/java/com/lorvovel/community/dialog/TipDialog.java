/*
 * Builds a tip dialog with a title, a message and up to two text buttons; the whole view is
 * created in the constructor and the area behind the dialog is dimmed. The right button dismisses
 * the dialog by default. The left button stays hidden until setLeftBtn or showLeftBtn(true) shows
 * it. A listener passed to setRightBtn replaces the built-in dismiss, while passing null keeps the
 * current listener.
 */
package com.lorvovel.community.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorvovel.community.R;

public class TipDialog extends Dialog {
    /**
     * All four are assigned in initView before the constructor returns, so the setters can be
     * called right after construction.
     */
    TextView   title,content,btnright,btnleft;

    public TipDialog(Context context, int themeResId) {
         super( context ,themeResId);
        initView(context);
    }

    private void initView(Context context){

        View view = LayoutInflater.from( context ).inflate(R.layout.dialog_tip,null,false);

        title = (TextView) view.findViewById( R.id.title );

        content = (TextView) view.findViewById( R.id.content );

        btnright = (TextView) view.findViewById( R.id.btnright );

        btnleft = (TextView) view.findViewById( R.id.btnleft );

        // The left button starts hidden (GONE) until a caller shows it.
        showLeftBtn(false);
        // Default right-button action; it dismisses only while the dialog is showing.
        btnright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TipDialog.this.isShowing()){
                    TipDialog.this.dismiss();
                }
            }
        });
        setContentView(view);
        // Window attributes are read back after setContentView; dimAmount 0.5 darkens the
        // background halfway, and FLAG_DIM_BEHIND makes the window apply it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount=0.5f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


    }

    public  void setTitle(String titleStr){
        title.setText(titleStr);
    }


    public void setContent(String contentStr){
        content.setText( contentStr );
    }


    public  void setLeftBtn(String btnName , View.OnClickListener onClickListener){
         btnleft.setText(btnName);
         btnleft.setVisibility(View.VISIBLE);
         // A null listener leaves the existing one in place. For the right button that means the
         // default dismiss is kept.
         if(onClickListener!=null){
             btnleft.setOnClickListener( onClickListener );
         }
    }

    public  void setRightBtn(String btnName , View.OnClickListener onClickListener){
        btnright.setText(btnName);
        btnright.setVisibility(View.VISIBLE);
        if(onClickListener!=null){
            btnright.setOnClickListener( onClickListener );
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button takes up no layout space.
     */
    public void showLeftBtn(boolean isShow){
          if(isShow){
              btnleft.setVisibility(View.VISIBLE);
          }else{
              btnleft.setVisibility(View.GONE);
          }
    }

    /**
     * Hiding the right button also removes the only built-in way to dismiss from the buttons.
     */
    public void showRightBtn(boolean isShow){
        if(isShow){
            btnright.setVisibility(View.VISIBLE);
        }else{
            btnright.setVisibility(View.GONE);
        }
    }

}
