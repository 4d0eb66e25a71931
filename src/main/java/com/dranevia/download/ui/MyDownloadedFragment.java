/*
 * Lists the downloaded items of one classification, grouped by folder, with an edit mode for
 * selecting and deleting them. loadData reads the "type" and "downloadClassification" arguments
 * and subscribes to DownloadHelper.queryItems; each emitted list passes through
 * groupDownloadItems, which keeps it in downloadItems, and then through showGroups. The kept list
 * goes to DownloadStore once for the first non-empty result and again on every onPause.
 * initListener and showGroups use the adapter and views that initView creates. The query
 * subscription is disposed in onDestroy.
 */
package com.dranevia.download.ui;

import common.JsonParser;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dranevia.R;
import com.dranevia.base.BaseAppFragment;
import com.dranevia.bean.file.DownloadExtraInfo;

import download.DownloadFolder;
import fl.DownloadItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import decoration.ListDividerDecoration;

import io.reactivex.disposables.Disposable;

import adapter.DownloadedGroupAdapter;

import model.DownloadGroups;

import io.reactivex.android.schedulers.AndroidSchedulers;

import log.LogUtils;

import store.DownloadStore;

import helper.DownloadHelper;

public class MyDownloadedFragment extends BaseAppFragment {
	/**
	 * Becomes true after the first non-empty list is saved, so saveFirstItemsOnce writes at most
	 * once.
	 */
	private boolean firstItemsSaved = false;
	private RecyclerView recyclerView;
	private View divider;
	private TextView selectAllView;
	private TextView deleteView;

	private DownloadedGroupAdapter adapter;
	/**
	 * Read from the "type" argument and passed as an extra to both list activities.
	 */
	private int type;
	private Disposable subscription;
	/**
	 * May be set before the views exist; initView applies it again once the adapter is created.
	 */
	private boolean editMode;
	/**
	 * Only changed through updateSelectAllText; the select-all button asks the adapter for the
	 * opposite of this value.
	 */
	private boolean allSelected;
	/**
	 * Latest list emitted by the query; stays null until the first emission.
	 */
	private List<DownloadItem> downloadItems;
	private boolean loaded;
	private String classification;

	/**
	 * 按文件夹分组已下载的文件
	 *@param downloadItems 已下载的文件
	 *@return 分组后的文件
	 */
	private DownloadGroups groupDownloadItems(List<DownloadItem> downloadItems) throws Exception {
		LogUtils.log("RealmResults downloadItems changed " + subscription);
		// Stored first because saveFirstItemsOnce and persistItems read the field, not the
		// parameter.
		this.downloadItems = downloadItems;
		saveFirstItemsOnce();
		DownloadGroups downloadGroups = new DownloadGroups();
		List<DownloadItem> ungroupedItems = new ArrayList<>();
		downloadGroups.setUngrouped(ungroupedItems);
		Map<DownloadFolder, List<DownloadItem>> downloadFolders = new HashMap<>();

		for (DownloadItem downloadItem : downloadItems) {
			// Non-file items keep their order in the ungrouped list, and files are bucketed by
			// getFolder() as a HashMap key. Example: a non-file item X, files A and B in folder F
			// and C in folder G give ungrouped [X] and grouped {F: [A, B], G: [C]}. The map keeps
			// no insertion order.
			if (downloadItem.getItemType() != DownloadItem.ITEM_TYPE_FILE) {
				ungroupedItems.add(downloadItem);
			} else {
				List<DownloadItem> files =
					downloadFolders.get(downloadItem.getFolder());
				if (files == null) {
					files = new ArrayList<>();
					downloadFolders.put(downloadItem.getFolder(), files);
				}
				files.add(downloadItem);
			}
		}
		downloadGroups.setGrouped(downloadFolders);
		return downloadGroups;
	}

	/**
	 * 显示分组后的文件，没有数据时显示空页面
	 *@param downloadGroups 分组的文件
	 */
	private void showGroups(DownloadGroups downloadGroups) throws Exception {
		// Empty groups show the no-data view instead of the list.
		if (downloadGroups.isEmpty()) {
			showNoDataView();
		} else {
			adapter.setGroups(downloadGroups);
			adapter.notifyDataChanged();
			statusView.showContent();
		}
	}

	private void openDownloadingList() {
		Intent intent = new Intent(getActivity(), DownloadingListActivity.class);
		intent.putExtra("type",type);
		startActivity(intent);
	}

	private void updateSelectAllText(boolean isAllSelected) {
		allSelected = isAllSelected;
		selectAllView.setText(
			isAllSelected ? R.string.down_cancel_all_select : R.string.down_all_select);
	}

	/**
	 * 完成点击事件，用以区分编辑模式及正常模式
	 * @param folderId 文件文件夹id
	 * @param item 下载文件
	 * @param position 下载文件所在位置
	 */
	private void onItemClick(String folderId, DownloadItem item, int position) {
		if (!editMode) {
			// In normal mode a click on a library-source item does nothing.
			if (item.getSourceType() == DownloadHelper.SourceType.TYPE_LIBRARY.getValue()) {
				return;
			}
			try {
				// Custom-source items whose extra-info JSON has file type 993 open the preview
				// route with the item's URL and name. A parse exception is printed and the click
				// falls through to the folder list.
				if (item.getSourceType() == DownloadHelper.SourceType.TYPE_CUSTOM.getValue()) {
					DownloadExtraInfo info =
						JsonParser.getInstance().fromJson(item.getExtraInfo(), DownloadExtraInfo.class);
					if (info.getFileType() == 993) {
						ARouter.getInstance()
							.build("/path/file_preview")
							.withString("fileUrl", item.getFileUrl())
							.withString("fileName", item.getFileName())
							.navigation();
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// All other items open DownloadedListActivity for the clicked item's folder.
			Intent intent = new Intent(getActivity(), DownloadedListActivity.class);
			intent.putExtra("type",type);
			intent.putExtra("folder_id", folderId);
			startActivity(intent);
		} else {
			// In edit mode a click only toggles the selection at that adapter position.
			adapter.toggleSelect(position);
		}
	}

	private void onSelectAllClick(View v) {
		adapter.selectAll(!allSelected);
	}

	private void onDeleteClick(View v) {
		// Deletes whatever the adapter reports as selected. The empty page appears only if the
		// adapter is empty afterwards.
		DownloadHelper.deleteItems(adapter.getSelectedItems());
		if (adapter.isEmpty()) {
			showNoDataView();
		}
	}

	/**
	 * 加载当前分类下已下载的内容并分组显示
	 */
	@Override
	public void loadData() {
		showLoadView();
		// Requires non-null arguments. getInt gives 0 when "type" is missing.
		type = getArguments().getInt("type");
		classification = getArguments().getString("downloadClassification");
		// The subscription is made on the main thread, and grouped results are observed there.
		// Errors are only logged.
		subscription =
			DownloadHelper.queryItems(this, null,classification)
				.toObservable()
				.subscribeOn(AndroidSchedulers.mainThread())
				.map(this::groupDownloadItems)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::showGroups, e -> LogUtils.log(String.valueOf(e)));
	}

	@Override
	public void initListener() {
		adapter.setOnDownloadingClickListener(this::openDownloadingList);
		adapter.setSelectionChangedListener(this::updateSelectAllText);
		adapter.setOnItemClickListener(this::onItemClick);
		selectAllView.setOnClickListener(this::onSelectAllClick);
		deleteView.setOnClickListener(this::onDeleteClick);
	}

	@Override
	public int getLayoutId() {
		return R.layout.download_fragment_my_download;
	}

	@Override
	public void initView(View view) {
		divider = view.findViewById(R.id.line);
		selectAllView = view.findViewById(R.id.tv_select_all);
		deleteView = view.findViewById(R.id.tv_delete);
		recyclerView = view.findViewById(R.id.recycler_view);
		// A vertical divider with height 10 is placed between rows.
		ListDividerDecoration dividerDecoration =
			new ListDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL)
				.setDividerHeight(10);
		recyclerView.addItemDecoration(dividerDecoration);
		recyclerView.setLayoutManager(
			new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false));
		adapter = new DownloadedGroupAdapter(getActivity());
		recyclerView.setAdapter(adapter);
		recyclerView.setItemAnimator(null);
		// Applies an edit mode that setEditMode stored before the adapter existed.
		if (editMode) {
			setEditMode(true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (subscription != null && !subscription.isDisposed()) {
			subscription.dispose();
		}
	}

	private void saveFirstItemsOnce() {
		if (!firstItemsSaved) {
			// An empty or null list leaves the flag false, so a later non-empty emission is still
			// saved.
			if (downloadItems != null && downloadItems.size() > 0) {
				firstItemsSaved = true;
				// The cast requires the host activity to be an AppCompatActivity.
				DownloadStore.saveDownloadItems((AppCompatActivity) getActivity(), downloadItems);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves the current list on every pause. It is still null if nothing has been emitted yet.
		persistItems();
	}

	private void persistItems() {
		DownloadStore.saveDownloadItems((AppCompatActivity) getActivity(), downloadItems);
	}

	public void setEditMode(boolean isEdit) {
		editMode = isEdit;
		// Before initView only the flag is stored; the views and adapter pick it up later.
		if (adapter != null) {
			adapter.setEditMode(isEdit);
			divider.setVisibility(isEdit ? View.VISIBLE : View.GONE);
			deleteView.setVisibility(isEdit ? View.VISIBLE : View.GONE);
			selectAllView.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		}
	}
}
