/*
 * Shows a paged grid of preset avatars and saves the one the user picks as the profile avatar.
 * Each server call is preceded by a timestamp request: getTime(1) leads to request code 1 and the
 * signed list call (code 2), and getTime(5) leads to code 5 and the signed change call (code 6).
 * page is shared between onLoadMoreRequested and the list call, and selectPath between submit and
 * the change call. SelectAvatarManager holds the adapter, the items' selection flags and the image
 * URL prefix.
 */
package com.lorvovel.community.ui.user;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lorvovel.community.R;
import com.lorvovel.community.contant.Constants;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.user.Avatar;
import com.lorvovel.community.entity.user.AvatarJson;
import com.lorvovel.community.entity.user.TimesTamp;
import com.lorvovel.community.entity.user.User;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.util.JsonUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.StringSortSignUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectAvatarActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener {


    @BindView(R.id.tv_right)
    TextView submit;

    SelectAvatarManager manager;
    /**
     * The page to fetch next. It starts at 1 and is raised by one before each load-more request.
     */
    int page = 1;
    String selectPath;

    public SelectAvatarActivity() {
        super(R.layout.activity_select_avatar);
    }

    @Override
    public void initView() {
        submit.setTextColor(ContextCompat.getColor(this,R.color.user_text_light));
        manager = new SelectAvatarManager(this);
        manager.setOnItemClick(this);
        getTime(1);
    }

    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        int code = result.getRequestCode();
        // Codes 1 and 5 are both timestamp responses, and the code picks which signed request
        // follows. A status other than "1" sends nothing.
        if (code == 1 || code == 5) {
            String resultStr = result.getResult();
            BaseModel<TimesTamp> baseModel = JsonUtil.fromJson(resultStr, TimesTamp.class);
            String status = baseModel.getStatus();
            if (TextUtils.equals(status, "1")) {
                TimesTamp timesTamp = baseModel.getEntity();
                String temp = timesTamp.getTimestamp();
                if (code == 1) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("m", "userincolist");
                    map.put("act", "incolist");
                    map.put("page", String.valueOf(page));
                    // Signed values are act, page and timestamp, in this order.
                    List<String> signParam = new ArrayList<>();
                    signParam.add(map.get("act"));
                    signParam.add(map.get("page"));
                    signParam.add(temp);

                    String logStr = StringSortSignUtil.sign(signParam);
                    map.put("signature", logStr);
                    map.put("timestamp", temp);
                    postProcess(2, "api/user/deficons", map, true);
                } else if (code == 5) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("m", "usermodifyinformation");
                    map.put("act", "modifyinformation");
                    map.put("dest_path", selectPath);
                    // The full URL built in submit, prefix plus picurl, is signed and sent as
                    // dest_path.
                    List<String> signParam = new ArrayList<>();
                    signParam.add(map.get("act"));
                    signParam.add(map.get("dest_path"));
                    signParam.add(temp);

                    String logStr = StringSortSignUtil.sign(signParam);
                    map.put("signature", logStr);
                    map.put("timestamp", temp);
                    postProcess(6, "api/user/modicon", map, true);
                }
            } else {
                tip(R.string.net_error);
            }
        } else if (code == 2) {
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                if ("0".equals(jsonObject.getString("ret"))) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    Gson gson = new Gson();
                    AvatarJson avatarJson = gson.fromJson(data.toString(), AvatarJson.class);
                    List<Avatar> goods = avatarJson.getEntitylist();
                    manager.setImageServer(avatarJson.getPicurlprefix());
                    // The load-more footer is added once, on the first page, and only when that
                    // page has items and more pages exist.
                    if (goods.size() > 0 && page == 1 && avatarJson.getSumpage() > 1) {
                        manager.addLoadMoreView(this);
                    }
                    manager.addList(goods);
                    // Paging stops when the page just received is the last, e.g. sumpage 3 with
                    // page 3.
                    if (avatarJson.getSumpage() <= avatarJson.getPage()) {
                        manager.getAdapter().loadMoreEnd(true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (code == 6) {
            BaseModel<User> model = JsonUtil.fromJson(result.getResult(), User.class);
            // On success the server's avatar path is stored under Constants.AVATAR and returned in
            // the "path" extra.
            if (TextUtils.equals("0", model.getRet())) {
                User user = model.getEntity();
                SPUtil.saveString(Constants.AVATAR, user.getAvatar());
                Intent intent = new Intent();
                intent.putExtra("path", user.getAvatar());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Single selection: only the tapped position is flagged. For example, tapping position 2
        // in a list of 5 clears the other four, and then every row is rebound.
        List<Avatar> datas = adapter.getData();
        for (int i = 0; i < datas.size(); i++) {
            Avatar avatar = datas.get(i);
            avatar.setSelect(i == position);
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public void onLoadMoreRequested() {
        page++;
        getTime(1);
    }

    @OnClick(R.id.tv_right)
    void submit() {
        List<Avatar> datas = manager.getAdapter().getData();
        // The first flagged avatar is submitted. With none flagged, the tap does nothing.
        for (Avatar avatar : datas) {
            if (avatar.isSelect()) {
                selectPath = manager.getImageServer() + avatar.getPicurl();
                getTime(5);
                return;
            }
        }
    }
}
