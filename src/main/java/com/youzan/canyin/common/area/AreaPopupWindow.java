package com.youzan.canyin.common.area;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.youzan.canyin.business.asset.common.remote.WalletService;
import com.youzan.canyin.business.asset.common.remote.response.RegionsResponse;
import com.youzan.canyin.common.R;
import com.youzan.canyin.common.region.Region;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

/**
 * Region picker: lists the provinces, then the cities of the one tapped, then its districts; a
 * district ends the choice and closes the window. {@link #getSelectedArea()} gives the chosen area,
 * or the one the window was opened with when none was chosen.
 */
public class AreaPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private static final int[] LEVEL_TITLES = {R.string.asset_area_province, R.string.asset_area_city, R.string.asset_area_district};

    private final Context context;
    private final WalletService walletService;
    private final TextView titleView;
    private final ArrayAdapter<String> adapter;
    private final List<Region> regions = new ArrayList<>();
    private final Region[] path = new Region[3];
    private final AreaInfo initialArea;
    private AreaInfo selectedArea;
    private int level;

    public AreaPopupWindow(Context context, AreaInfo areaInfo) {
        super(context);
        this.context = context;
        this.initialArea = areaInfo;
        walletService = CanyinCarmenServiceFactory.createService(WalletService.class);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        content.addView(titleView);
        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        content.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight((int) (320 * context.getResources().getDisplayMetrics().density));
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setFocusable(true);
        setOutsideTouchable(true);
        load(0, 0);
    }

    /**
     * The area chosen in this window; the area it was opened with (or an empty one) until a district
     * is tapped.
     */
    public AreaInfo getSelectedArea() {
        if (selectedArea != null) {
            return selectedArea;
        }
        return initialArea != null ? initialArea : new AreaInfo();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        path[level] = regions.get(position);
        if (level < 2) {
            load(level + 1, path[level].getId());
        } else {
            selectedArea = new AreaInfo();
            selectedArea.provinceName = path[0].getName();
            selectedArea.cityName = path[1].getName();
            selectedArea.districtName = path[2].getName();
            selectedArea.regionId = path[2].getId();
            dismiss();
        }
    }

    private void load(final int nextLevel, long parentId) {
        Map<String, String> params = new HashMap<>();
        params.put("level", String.valueOf(nextLevel + 1));
        params.put("fields", "id,name");
        params.put("parent_id", String.valueOf(parentId));
        walletService.getRegions(params)
                .compose(new RemoteTransformerWrapper<RemoteResponse<RegionsResponse>>(context))
                .subscribe(new ToastSubscriber<RemoteResponse<RegionsResponse>>(context) {
                    @Override
                    public void onNext(RemoteResponse<RegionsResponse> response) {
                        level = nextLevel;
                        regions.clear();
                        if (response.response != null && response.response.regions != null) {
                            regions.addAll(response.response.regions);
                        }
                        List<String> names = new ArrayList<>();
                        for (Region region : regions) {
                            names.add(region.getName());
                        }
                        StringBuilder title = new StringBuilder();
                        for (int i = 0; i < nextLevel; i++) {
                            title.append(path[i].getName()).append(" > ");
                        }
                        titleView.setText(title.append(context.getString(LEVEL_TITLES[nextLevel])));
                        adapter.clear();
                        adapter.addAll(names);
                    }
                });
    }
}
