package com.youzan.canyin.business.statistics.presenter;

import com.youzan.canyin.business.statistics.contract.StatisticsContract;
import com.youzan.canyin.business.statistics.entity.OverviewEntity;
import com.youzan.canyin.business.statistics.services.StatisticsTask;

import rx.Subscriber;

/**
 * Loads the overview of a range for the revenue and trade overviews. The view's showError(null)
 * ends its loading when the answer has been shown.
 */
public class StatisticsPresenter implements StatisticsContract.Presenter {
    private final StatisticsContract.View view;

    public StatisticsPresenter(StatisticsContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadOverview(int range) {
        StatisticsTask.getOverview(range).subscribe(new Subscriber<OverviewEntity>() {
            @Override
            public void onNext(OverviewEntity entity) {
                if (!view.isViewActive()) {
                    return;
                }
                // each section's range ends where the next one begins
                if (entity.items != null) {
                    for (int i = 0; i + 1 < entity.items.size(); i++) {
                        entity.items.get(i).rangeEnd = entity.items.get(i + 1);
                    }
                }
                view.showOverview(entity);
                view.showOverviewList(entity.items);
            }

            @Override
            public void onError(Throwable e) {
                if (view.isViewActive()) {
                    view.showError(e);
                }
            }

            @Override
            public void onCompleted() {
                if (view.isViewActive()) {
                    view.showError(null);
                }
            }
        });
    }
}
