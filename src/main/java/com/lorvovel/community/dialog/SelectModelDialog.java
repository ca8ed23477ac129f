/*
 * Shows a dialog with a three-column grid of PlayModel choices; setVideo, setImage and
 * setSearchType each refill the grid with a fixed set of entries. setLocalFile supplies the file
 * to open. The default item handler installed in initView reads that file, so it must be set
 * before an item is clicked. The handler routes videos to MD360Player2Activity and images to
 * VrPanoramaActivity or an external image viewer, then dismisses the dialog.
 * setOnItemClickLisenter swaps in a different handler through the same manager call.
 */
package com.lorvovel.community.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvovel.community.R;
import com.lorvovel.community.entity.resource.LocalFile;
import com.lorvovel.community.entity.resource.PlayModel;
import com.lorvovel.community.ui.play.bdplayer.MD360Player2Activity;
import com.lorvovel.community.ui.resource.VrPanoramaActivity;
import com.lorvovel.community.util.BaseRecyclerViewManager;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SelectModelDialog extends BaseDialog {
    /**
     * Built in initView; getPlayModel returns null while it is still unset.
     */
    SelectModelManager  selectModelManager;

    /**
     * Read on every click by the default handler to decide between the video and image paths and
     * to get the path.
     */
    LocalFile localFile;
    View close;

    TextView title;

    public SelectModelDialog(Context context ) {
        // Passes the dialog_browse_mode layout to BaseDialog, whose inflated view reaches initView
        // below.
        super(context,R.layout.dialog_browse_mode);
    }

    @Override
    void initView(View view) {
        title = (TextView) view.findViewById( R.id.title );
        close = view.findViewById( R.id.close);
        selectModelManager = new SelectModelManager(view);
        // This is the default handler; a later call to setOnItemClickLisenter goes through the
        // same setOnItemClick.
        selectModelManager.setOnItemClick(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast relies on the adapter holding only PlayModel entries, which is all the
                // three fill methods ever add.
                PlayModel model = (PlayModel) adapter.getData().get( position );
                int id = model.getId();
                // For a video, the chosen mode id is passed to the player as its last argument
                // whatever its value. Nothing starts when getImgurl() is empty, yet the dialog is
                // still dismissed below.
                if(localFile.isVideo()){

                    //   播放视頻
                   if (!TextUtils.isEmpty(localFile.getImgurl())){
                        // The same getImgurl() string is passed both parsed as a Uri and as a
                        // plain string, and getName() is passed as well.
                        MD360Player2Activity.startVideo(getContext(), Uri.parse( localFile.getImgurl() ) ,localFile.getImgurl() ,localFile.getName(),true,"",id);

                    }

                }else{
                    switch (id){
                        case 1:
                            Intent intent  =  new Intent(getContext(),VrPanoramaActivity.class);
                            intent.putExtra("path",localFile.getImgurl());
                            intent.setAction("android.intent.action.VIEW");
                            intent.putExtra( "id",id );
                            getContext().startActivity(intent);
                            break;
                        case 2:
                            Intent fisrerintent  =  new Intent(getContext(),VrPanoramaActivity.class);
                            fisrerintent.setAction("android.intent.action.VIEW");
                            fisrerintent.putExtra("path",localFile.getImgurl());
                            fisrerintent.putExtra( "id",id );
                            getContext().startActivity(fisrerintent);
                            break;

                        case 4:       //   启用系统播放器
                            Intent it = new Intent(Intent.ACTION_VIEW);
                            Uri mUri  = Uri.parse("file://" + localFile.getImgurl());
                            it.setDataAndType(mUri,  "image/*");
                            getContext().startActivity(it);

                            break;


                    }

                }


                // Runs after every click, whether or not an activity was started.
                dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Goes through the same setOnItemClick that initView uses to install the default handler.
     */
    public void setOnItemClickLisenter(BaseQuickAdapter.OnItemClickListener onItemClickLisenter){
        selectModelManager.setOnItemClick(onItemClickLisenter);
    }


    public void setLocalFile(LocalFile localFile){
        this.localFile = localFile;
    }

    /**
     * Clears the grid, then adds four modes with ids 1, 2, 4 and 5; id 3 is never used. These ids
     * are the values the click handler switches on or passes to the player.
     */
    public void setVideo(){
        selectModelManager.getAdapter().getData().clear();
        List<PlayModel> playModelList = new ArrayList<>();
        playModelList.add(new PlayModel( 1,getContext().getString(R.string.vr_model),R.drawable.vr_model_selecter, false ));
        playModelList.add(new PlayModel( 2,getContext().getString(R.string.panorama_model),R.drawable.panorama_model_selecter, false ));
        playModelList.add(new PlayModel( 4,getContext().getString(R.string.original_model),R.drawable.initial_model_selecter, false));
        playModelList.add(new PlayModel( 5,getContext().getString(R.string.fisheye_model),R.drawable.fisheye_model_selecter, false));
        selectModelManager.addList( playModelList );
    }


    /**
     * Same as setVideo but without id 5, so every entry matches a case in the image switch.
     */
    public void setImage(){
        selectModelManager.getAdapter().getData().clear();
        List<PlayModel> playModelList = new ArrayList<>();
        playModelList.add(new PlayModel( 1,getContext().getString(R.string.vr_model),R.drawable.vr_model_selecter, false ));
        playModelList.add(new PlayModel( 2,getContext().getString(R.string.panorama_model),R.drawable.panorama_model_selecter, false ));
        playModelList.add(new PlayModel( 4,getContext().getString(R.string.original_model),R.drawable.initial_model_selecter, false));
        selectModelManager.addList( playModelList );
    }

    /**
     * Also changes the title, and neither setVideo nor setImage sets it back. It reuses ids 1, 2
     * and 4, now labelled as search categories.
     */
    public void setSearchType(){
        title.setText(R.string.please_select);
        selectModelManager.getAdapter().getData().clear();
        List<PlayModel> playModelList = new ArrayList<>();
        playModelList.add(new PlayModel( 1,getContext().getString(R.string.search_app), R.mipmap.app_search_icon, false ));
        playModelList.add(new PlayModel( 2,getContext().getString(R.string.search_game),R.mipmap.game_search_icon, false ));
        playModelList.add(new PlayModel( 4,getContext().getString(R.string.search_vieo),R.mipmap.search_video_icon, false));
        selectModelManager.addList( playModelList );
    }

    public  PlayModel getPlayModel(int position){
        // Returns null only when the manager has not been built yet; an out-of-range position
        // fails inside List.get.
        return selectModelManager  !=null ? (PlayModel) selectModelManager.getAdapter().getData().get( position ) : null;
    }

    private class SelectModelManager  extends  BaseRecyclerViewManager{

        public SelectModelManager(View view) {
            super(view);
        }

        @Override
        protected RecyclerView.ItemDecoration getItenDecoration() {
            return  new HorizontalDividerItemDecoration.Builder( context ).size(0)
                      .build();
        }

        @Override
        protected RecyclerView.LayoutManager getLayoutManager() {
            // Three columns, so setVideo's four entries lay out as three on the first row and one
            // on the second.
            return  new GridLayoutManager(context,3);
        }

        @Override
        public BaseQuickAdapter initAdapter() {
           return new BaseQuickAdapter<PlayModel, BaseViewHolder>( R.layout.item_select_model,new ArrayList()) {
               @Override
               protected void convert(BaseViewHolder helper, PlayModel item) {
                  ImageView icon = (ImageView) helper.getView( R.id.icon );
                   TextView name = (TextView) helper.getView( R.id.name );
                  // Both icon and label take the entry's selected state, so state-dependent
                  // drawables and text colours follow isSelect; every fill method creates entries
                  // with it false.
                  icon.setSelected(item.isSelect());
                   name.setSelected(item.isSelect());
                  icon.setImageResource(item.getImageSource());
                  name.setText(item.getName());

               }
           };
        }
    }
}
