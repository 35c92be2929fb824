/*
 * Pairs a table management view with a presenter that loads tables and table types and creates,
 * updates and deletes tables. The presenter also takes its view through attachView.
 */
package com.youzan.canyin.business.diancan.contract;

import com.youzan.canyin.business.diancan.entity.TableEntity;
import com.youzan.canyin.business.diancan.entity.TableTypeEntity;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

import java.util.List;

public interface TableOpContract {

    interface View extends AbsView<Presenter> {

        void showTable(TableEntity tableEntity);

        void showTableType(TableTypeEntity typeEntity);

        void showTableTypes(List<TableTypeEntity> tableTypeEntities);

        void hideLoading();

        void showTableUpdated();

        void showTableCreated();

        void showTableDeleted();

        void showLoading();
    }

    interface Presenter extends AbsPresenter {

        /**
         * Loading should end in showTableTypes on the view.
         */
        void loadTables();

        void loadTableType(long typeId);

        /**
         * Argument order differs between updateTable (typeId, tableNo, tableId) and createTable
         * (tableNo, typeId), so each call must follow its own signature.
         */
        void updateTable(long typeId, String tableNo, long tableId);

        void attachView(View tableOpView);

        void createTable(String tableNo, long typeId);

        void loadTable(long tableId);

        void deleteTable(long tableId);
    }
}
