/*
 * Lists the user's locally saved drafts, read from MyNativeFindDAO, and lets the user reopen,
 * delete or preview them. onCreateView loads sharesList first and then initView, which reads the
 * list size, builds the adapter over that list and wires its callbacks. reEdit remembers the row
 * in clickPosition and opens the video or image editor with request code 1 if the draft's media
 * file still exists. Otherwise it offers to delete the draft. When the editor returns result code
 * 2, onActivityResult calls reEditSuccess, which deletes the remembered row from the database and
 * the adapter, so the list must not change while the editor is open.
 */
package com.welrovio.quhuwai.activity.user.fragement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseFragment;
import com.welrovio.quhuwai.activity.fx.FxImgActivity;
import com.welrovio.quhuwai.activity.fx.FxViedoActivity;
import com.welrovio.quhuwai.adapter.MyClubShareBoxAdapter;
import com.welrovio.quhuwai.bean.MyNativeFind;
import com.welrovio.quhuwai.bean.ShareInfo;
import com.welrovio.quhuwai.constant.Flg;
import com.welrovio.quhuwai.db.MyNativeFindDAO;
import com.welrovio.quhuwai.myListener.OnItemDeleteListener;
import com.welrovio.quhuwai.activity.util.ImagePagerActivity;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The lint suppression covers the constructor that takes a Context, since lint expects fragments
 * to have only a no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class MyDraftBoxFragment extends BaseFragment implements
		android.view.View.OnClickListener {

	private Context mContext;
	private LinearLayout no_data_display;
	private View myView;
	private ListView sharen_list_view;
	private List<MyNativeFind> sharesList;
	private MyClubShareBoxAdapter shareListAdapter;
	private ShareInfo shareInfo;
	private MyNativeFind myNativeFind;
	/**
	 * Index of the draft last sent to an editor; reEditSuccess removes whatever row sits at this
	 * index when the editor reports success.
	 */
	private int clickPosition;

	public MyDraftBoxFragment(Context context) {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		myView = inflater.inflate(R.layout.fragment_my_club_share_box, null);
		// The host activity serves as the context for the adapter, the dialogs and every Intent
		// built below.
		mContext = getActivity();
		// 初始化数据
		sharesList = MyNativeFindDAO.getInstance().findAllBytime();

		// initView must run after sharesList is assigned, because it calls size() on it and hands
		// it to the adapter.
		initView();
		return myView;
	}

	/**
	 * 初始化功能
	 */
	public void initView() {
		no_data_display = (LinearLayout) myView
				.findViewById(R.id.no_data_display);
		// An empty draft list shows the placeholder; INVISIBLE hides it but keeps its layout
		// space.
		if (sharesList.size() == 0) {
			no_data_display.setVisibility(View.VISIBLE);
		} else {
			no_data_display.setVisibility(View.INVISIBLE);
		}
		sharen_list_view = (ListView) myView.findViewById(R.id.sharen_list_view);
		shareListAdapter = new MyClubShareBoxAdapter(sharesList, mContext) {

			@Override
			public void addPraiseLinListener(int postion) {
			}

			// A type of 1 opens the video editor and checks videoUrl; any other type opens the
			// image editor and checks imgUrl.
			@Override
			public void reEdit(int postion) {
				// 再次编辑处理
				clickPosition = postion;
				// Kept in a field so the dialog callbacks below delete the same draft that was
				// tapped.
				myNativeFind = sharesList.get(postion);
				if (1 == myNativeFind.type) {// 视频类型
					shareInfo = myNativeFind.getDatafromShareInfo(new ShareInfo());
					File videoFile = new File(myNativeFind.videoUrl);
					if (videoFile.exists()) {
						Intent mIntent = new Intent(mContext,
								FxViedoActivity.class);
						mIntent.putExtra("myNativeFind", myNativeFind);
						mIntent.putExtra("tag", 1);
						// The request code is 1, but onActivityResult checks only the result code.
						startActivityForResult(mIntent, 1);
					} else {
						final ConfirmDialog confirmDialog=new ConfirmDialog(mContext);
						confirmDialog.setContent("视频已经不存在了 是否删除该草稿！");
						confirmDialog.setButtonText("确定", "取消");
						confirmDialog.show();
						confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
							
							@Override
							public void onConfirm() {
								// Removes the database row by its rowId turned into a string, then
								// removes the same object from the list rather than an index.
								MyNativeFindDAO.getInstance().deleteById(myNativeFind.rowId+"");
								sharesList.remove(myNativeFind);
								shareListAdapter.notifyDataSetChanged();
							}
							
							@Override
							public void onCancel() {
							}
						});
					}
				} else {
					shareInfo = myNativeFind.getDatafromShareInfo(new ShareInfo());

					File imgFile = new File(myNativeFind.imgUrl);
					if (imgFile.exists()) {
						Intent mImgIntent = new Intent(mContext,
								FxImgActivity.class);
						mImgIntent.putExtra("myNativeFind", myNativeFind);
						mImgIntent.putExtra("tag", 1);
						startActivityForResult(mImgIntent, 1);
					} else {
						final ConfirmDialog confirmDialog=new ConfirmDialog(mContext);
						confirmDialog.setContent("图片已经不存在了 是否删除该草稿！");
						confirmDialog.setButtonText("确定", "取消");
						confirmDialog.show();
						confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
							
							@Override
							public void onConfirm() {
								MyNativeFindDAO.getInstance().deleteById(myNativeFind.rowId+"");
								sharesList.remove(myNativeFind);
								shareListAdapter.notifyDataSetChanged();
							}
							
							@Override
							public void onCancel() {
							}
						});
					}
				}
			}

			@Override
			public void addShareListener(int postion) {
			}
		};
		sharen_list_view.setAdapter(shareListAdapter);
		// 单条删除
		shareListAdapter.setOnItemDeleteListener(new OnItemDeleteListener() {
			@Override
			public void OnItemDelete(final int id, final View view) {
				// The adapter's index must be inside the list; otherwise no dialog is shown.
				if (sharesList != null && sharesList.size() > id) {
					final ConfirmDialog confirmDialog = new ConfirmDialog(
							mContext);
					confirmDialog.setContent("确定删除该精彩发现!");
					confirmDialog.setButtonText("确定", "取消");
					confirmDialog.show();
					confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

						@Override
						public void onConfirm() {
							// The draft is looked up when the user confirms, using the index the
							// adapter passed in.
							final MyNativeFind mNativeFind = sharesList.get(id);
							MyNativeFindDAO.getInstance().deleteById(
									mNativeFind.rowId + "");
							// Animated removal needs the row's parent view; without one, the item
							// is removed without animation.
							if (view != null && view.getParent() != null) {
								shareListAdapter.removeItemByAnim(
										(View) view.getParent(), id);
							} else {
								shareListAdapter.removeItem(id);
							}

						}

						@Override
						public void onCancel() {

						}
					});
				}
			}
		});
		sharen_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}

		});
		// Tapping a draft that is not a video opens its local image in ImagePagerActivity as a
		// one-item list; tapping a video draft does nothing.
		sharen_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				myNativeFind = sharesList.get(position);
				if (1 != myNativeFind.type) {
					// 点击图片，打开大图
					Intent intent = new Intent(mContext,
							ImagePagerActivity.class);
					ArrayList<String> urls = new ArrayList<String>();
					urls.add(myNativeFind.imgUrl);
					intent.putExtra("image_urls", urls);
					intent.putExtra("image_index", 1);
					Flg.isfresh=false;
					mContext.startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	/**
	 * 再次编辑成功
	 */
	public void reEditSuccess() {
		// For example, if the user re-edits row 3 and the editor returns code 2, row 3's database
		// record and its list item are both removed.
		final MyNativeFind mNativeFind = sharesList.get(clickPosition);
		MyNativeFindDAO.getInstance().deleteById(
				mNativeFind.rowId + "");
		shareListAdapter.removeItem(clickPosition);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than 2, including a cancelled editor, leaves the draft in place.
		switch (resultCode) {
			case 2:
				reEditSuccess();
				break;
			default:
				break;
		}
	}

}
