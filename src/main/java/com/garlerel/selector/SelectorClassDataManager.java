/*
 * Loads the classes of one grade from the server and keeps two index-aligned lists: raw
 * SelectorEntity records and SelectorShowEntity rows for display. getClassFromNet posts a start
 * event and fetches on an IO thread. paraseData then rebuilds both lists on the main thread, and a
 * finish event follows. The selection methods keep each row's selected flag, the shared
 * ActGradeSelector.selectedList and selectedClassCount in step. After a load, calling updateSelect
 * marks the rows already chosen through the shared list.
 */
package com.garlerel.selector;

import android.os.Bundle;

import com.garlerel.R;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseprojectframelibrary.callback.RequestCallback;
import com.garlerel.net.RxUtils;
import com.garlerel.remoteservice.RequestHttp;
import com.garlerel.selector.entity.SelectorEntity;
import com.garlerel.selector.entity.SelectorShowEntity;

import java.util.ArrayList;
import java.util.List;

public class SelectorClassDataManager {

    /**
     * Row i here describes entity i in selectorEntities; every selection method relies on that
     * shared index.
     */
    private List<SelectorShowEntity> selectorShowList = new ArrayList<>();
    private List<SelectorEntity> selectorEntities = new ArrayList<>();

    /**
     * Guards against overlapping requests; it is set before the call and cleared again by onFail
     * or onCompletes.
     */
    private boolean isGetData = false;
    /**
     * Number of rows in this list currently marked selected, compared with the list size by
     * isAllClassSelected.
     */
    private int selectedClassCount = 0;

    /**
     * A second call while a request is in flight returns at once without posting any event.
     */
    public void getClassFromNet(String gradeId){
        if(isGetData){
            return;
        }
        isGetData = true;
        Bundle bundle = new Bundle();
        bundle.putString("key_event", "event_get_class_start_selector");
        MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
        // The response wrapper is reduced to its datas list, and io2main is composed so paraseData
        // and the finish event run on the main thread.
        RequestHttp.inquireClassesListByGrade(gradeId)
            .map(result ->
                result.datas)
            .compose(RxUtils.io2main())
            .subscribe(new RequestCallback<List<SelectorEntity>>(this) {
                @Override
                public void onSuccess(List<SelectorEntity> entityList) {
                    paraseData(entityList);
                }

                @Override
                public void onFail(Throwable e) {
                   isGetData = false;
                    Bundle bundle = new Bundle();
                    bundle.putString("key_event", "event_get_class_finish_selector");
                    MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
                }

                @Override
                public void onCompletes() {
                    isGetData = false;
                    Bundle bundle = new Bundle();
                    bundle.putString("key_event", "event_get_class_finish_selector");
                    MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));

                }
            });
    }

    /**
     * An empty result leaves the previous lists untouched. Otherwise both lists are cleared and
     * refilled in the same order, keeping their object identity for anyone holding
     * getSelectorShowList.
     */
    private void paraseData(List<SelectorEntity> results) {

        List<SelectorEntity> newSelectorList = new ArrayList<>();
        List<SelectorShowEntity> newSelectorShowList = new ArrayList<>();

        for (SelectorEntity gradeResult : results){
            newSelectorList.add(gradeResult);
            SelectorShowEntity one = new SelectorShowEntity();
            one.setHeadImgDefault(R.drawable.icon_department);
            one.setHeadUrl("");
            one.setName(gradeResult.getClassName());
            one.setSelector(false);
            one.setSubName("");
            newSelectorShowList.add(one);
        }

        if(newSelectorList.size() > 0){
            selectorEntities.clear();
            selectorEntities.addAll(newSelectorList);
            selectorShowList.clear();
            selectorShowList.addAll(newSelectorShowList);
        }
    }

    public int getCount() {
        return selectorShowList.size();
    }

    public List<SelectorShowEntity> getSelectorShowList() {
        // Returns the live list rather than a copy, so later loads and selection changes show
        // through it.
        return selectorShowList;
    }

    public SelectorEntity getSelectorEntity(int position){
        return selectorEntities.get(position);
    }

    /**
     * Rebuilds the marks from ActGradeSelector.selectedList, matched by equals. For example, with
     * four classes of which two are in the shared list, those two rows are marked and the count
     * becomes 2.
     */
    public void updateSelect(){
        selectedClassCount = 0;
        for(SelectorShowEntity selectorShowEntity : selectorShowList){
            selectorShowEntity.setSelector(false);
        }
        for(int i = 0 ; i < selectorEntities.size() ; i++){
            SelectorEntity selectorEntity = selectorEntities.get(i);
            if(ActGradeSelector.selectedList.contains(selectorEntity)){
                selectorShowList.get(i).setSelector(true);
                selectedClassCount ++;
            }
        }
    }

    public void clearSelect(){
        for(int i = 0 ; i < selectorShowList.size() ; i++){
            SelectorShowEntity selectorShowEntity = selectorShowList.get(i);
            if(selectorShowEntity.isSelector()){
                selectorShowEntity.setSelector(false);
                // Removes only this grade's entities from the shared list, leaving selections from
                // other grades in place.
                ActGradeSelector.selectedList.remove(selectorEntities.get(i));
            }
        }
        selectedClassCount = 0;
    }

    public void selectAll(){
        for(int i = 0 ; i < selectorShowList.size() ; i++){
            SelectorShowEntity selectorShowEntity = selectorShowList.get(i);
            if(!selectorShowEntity.isSelector()){
                selectorShowEntity.setSelector(true);
                // The contains check keeps the shared list free of duplicates when an entity was
                // already chosen elsewhere.
                if(!ActGradeSelector.selectedList.contains(selectorEntities.get(i))){
                    ActGradeSelector.selectedList.add(selectorEntities.get(i));
                }
                selectedClassCount ++;
            }
        }
    }

    public void setSelect(int position , int maxCount) {
        if (selectorShowList.get(position).isSelector()) {
            ActGradeSelector.selectedList.remove(selectorEntities.get(position));
            selectorShowList.get(position).setSelector(false);
            selectedClassCount--;
        } else {
            // The limit is checked against the shared list, so selections from other grades count
            // too. With maxCount 3 and three already chosen, the tap is ignored; with maxCount 1
            // the old choice is replaced.
            if (ActGradeSelector.selectedList.size() >= maxCount) {
                if (maxCount == 1) {
                    ActGradeSelector.selectedList.clear();
                    // The shared list is now empty, so updateSelect unmarks every row and resets
                    // the count to 0 before the tapped row is marked, leaving the count at 1.
                    updateSelect();
                    selectorShowList.get(position).setSelector(true);
                    ActGradeSelector.selectedList.add(selectorEntities.get(position));
                    selectedClassCount++;
                }
            } else {
                selectorShowList.get(position).setSelector(true);
                if(!ActGradeSelector.selectedList.contains(selectorEntities.get(position))){
                    ActGradeSelector.selectedList.add(selectorEntities.get(position));
                }
                selectedClassCount++;
            }
        }
    }

    public boolean isAllClassSelected(){
        // Returns false for an empty list, so an unloaded grade never counts as fully selected.
        return selectorShowList != null && !selectorShowList.isEmpty() && selectedClassCount == selectorShowList.size();
    }
}
