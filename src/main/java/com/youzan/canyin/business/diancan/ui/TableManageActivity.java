/*
 * Hosts TableManageFragment and switches the screen between three modes. Mode 0 shows a bottom bar
 * with create, QR-code download and multi-edit buttons. Modes 1 and 2 hide that bar and show a
 * multi-op view wired to the fragment's QR-code download actions or to delete confirmation.
 * switchMode keeps the title, visible bar, op listener, the fragment's edit mode and the complete
 * menu item in step. EventBus events drive it: a TableBottomOpUpdateEvent returns to mode 0 and
 * sets the buttons by list emptiness, and a TableSelectedUpdateEvent updates the selection
 * counter.
 */
package com.youzan.canyin.business.diancan.ui;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.youzan.canyin.business.diancan.R;
import com.youzan.canyin.business.diancan.event.TableBottomOpUpdateEvent;
import com.youzan.canyin.business.diancan.event.TableSelectedUpdateEvent;
import com.youzan.canyin.business.diancan.view.TableMultiOpButtonView;
import com.youzan.canyin.common.activity.CommonFragmentActivityHandler;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.core.base.activity.BackableActivity;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zui.buttombar.BottomOpBar;
import com.youzan.mobile.zui.buttombar.ButtonBuilder;
import com.youzan.mobile.zui.buttombar.SmallButtonView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TableManageActivity extends BackableActivity {
    private TableManageFragment fragment;
    private TableMultiOpButtonView multiOpButtonView;
    private BottomOpBar bottomOpBar;
    private SmallButtonView createButton;
    private SmallButtonView downloadQrcodeButton;
    private SmallButtonView multiEditButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_manage);
        setTitle(R.string.table_manage);
        EventUtils.register(this);
        // The views must be found and the buttons built before updateButtonsEnabled and switchMode
        // use them.
        multiOpButtonView = ViewUtil.findActivityView(this, R.id.bottom_multi_op_view);
        bottomOpBar = ViewUtil.findActivityView(this, R.id.bottom_op_bar);
        setupBottomButtons();
        // Starts as if the list were empty, which disables download and multi-edit until the list
        // reports tables.
        updateButtonsEnabled(true);
        // fragment is still null at this point, so only the activity's own views switch.
        switchMode(0);

        fragment = TableManageFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, fragment)
                .commit();
    }

    @Override
    protected void onDestroy() {
        EventUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_menu, menu);
        // The common menu's first item is relabeled as "complete".
        menu.getItem(0).setTitle(R.string.complete);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Visible only while the multi-op view shows, that is, in modes 1 and 2; switchMode
        // invalidates the menu so this runs again.
        menu.findItem(R.id.common_menu).setVisible(ViewUtil.isVisible(multiOpButtonView));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.common_menu) {
            // "Complete" leaves whichever selection mode is active.
            switchMode(0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupBottomButtons() {
        createButton = new ButtonBuilder()
                .setText(getString(R.string.table_create))
                .setIcon(R.drawable.ic_create_table)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TalkingDataManager.onEvent(view.getContext(), "table.list.add");
                        // Opens CreateOrEditTableFragment in a common host activity for a result,
                        // with request code 1001.
                        CommonFragmentActivityHandler.newBuilder(CreateOrEditTableFragment.class)
                                .startForResult(TableManageActivity.this, 1001);
                    }
                })
                .build(this);
        downloadQrcodeButton = new ButtonBuilder()
                .setText(getString(R.string.download_diancan_qrcode))
                .setIcon(R.drawable.ic_download_qrcode)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TalkingDataManager.onEvent(view.getContext(), "table.list.download");
                        switchMode(1);
                    }
                })
                .build(this);
        multiEditButton = new ButtonBuilder()
                .setText(getString(R.string.multi_edit))
                .setIcon(R.drawable.ic_multi_edit)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TalkingDataManager.onEvent(view.getContext(), "table.list.multi_edit");
                        switchMode(2);
                    }
                })
                .build(this);
        bottomOpBar.addWeightedView(createButton, 1);
        bottomOpBar.addWeightedView(downloadQrcodeButton, 1);
        bottomOpBar.addWeightedView(multiEditButton, 1);
    }

    private void updateButtonsEnabled(boolean isEmpty) {
        // Create stays enabled, while the other two buttons need at least one table.
        createButton.setEnabled(true);
        downloadQrcodeButton.setEnabled(!isEmpty);
        multiEditButton.setEnabled(!isEmpty);
    }

    private void switchMode(int mode) {
        switch (mode) {
            case 1:
                setTitle(R.string.download_diancan_qrcode);
                multiOpButtonView.setPreviewMode();
                multiOpButtonView.setVisibility(View.VISIBLE);
                bottomOpBar.setVisibility(View.GONE);
                multiOpButtonView.setOnOpListener(new TableMultiOpButtonView.OnOpListener() {
                    @Override
                    public int onChooseAll(boolean isChecked) {
                        // Returns the fragment's select-all result, or 0 when there is no fragment
                        // yet.
                        return fragment != null ? fragment.selectAll(isChecked) : 0;
                    }

                    @Override
                    public void onOperationClicked(@IdRes int id) {
                        if (fragment != null) {
                            // Maps op ids to actions: op_1 previews, op_2 downloads by mobile and
                            // op_3 sends by email.
                            if (id == R.id.table_multi_op_1) {
                                fragment.downloadPreview();
                            } else if (id == R.id.table_multi_op_2) {
                                fragment.downloadQrcodeByMobile();
                            } else if (id == R.id.table_multi_op_3) {
                                fragment.sendQrcodeByEmail();
                            }
                        }
                    }
                });
                break;
            case 2:
                setTitle(R.string.table_manage);
                multiOpButtonView.setDeleteMode();
                multiOpButtonView.setVisibility(View.VISIBLE);
                bottomOpBar.setVisibility(View.GONE);
                multiOpButtonView.setOnOpListener(new TableMultiOpButtonView.OnOpListener() {
                    @Override
                    public int onChooseAll(boolean isChecked) {
                        return fragment != null ? fragment.selectAll(isChecked) : 0;
                    }

                    @Override
                    public void onOperationClicked(@IdRes int id) {
                        if (fragment != null) {
                            // In delete mode only op_3 acts, asking the fragment to confirm the
                            // deletion.
                            if (id == R.id.table_multi_op_3) {
                                fragment.confirmDeleteTables();
                            }
                        }
                    }
                });
                break;
            // Mode 0, and any unknown value, restores the bottom bar and hides the multi-op view.
            default:
                setTitle(R.string.table_manage);
                multiOpButtonView.setVisibility(View.GONE);
                bottomOpBar.setVisibility(View.VISIBLE);
                break;
        }
        // Skipped during onCreate, before the fragment exists.
        if (fragment != null) {
            fragment.setEditMode(mode);
        }
        // Makes onPrepareOptionsMenu run again so the complete item follows the new mode.
        invalidateOptionsMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TableBottomOpUpdateEvent event) {
        // A finished list load ends any selection mode, then the buttons follow whether the list
        // is empty.
        switchMode(0);
        updateButtonsEnabled(event.isEmpty);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TableSelectedUpdateEvent event) {
        // The max and count values are passed straight to the multi-op view.
        multiOpButtonView.updateSelection(event.max, event.count);
    }
}
