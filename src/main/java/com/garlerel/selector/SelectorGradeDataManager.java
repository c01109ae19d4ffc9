/*
 * Fetches the tenant's grade list from the server and turns it into two index-aligned lists:
 * SelectorEntity records carrying only a grade name, and SelectorShowEntity rows for display.
 * getGradeFromNet posts a start event and loads on an IO thread. It builds the lists on the main
 * thread and posts a finish event when the request ends in either way.
 */
package com.garlerel.selector;

import android.os.Bundle;

import com.garlerel.R;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseprojectframelibrary.callback.RequestCallback;
import com.garlerel.net.RxUtils;
import com.garlerel.remoteservice.RequestHttp;
import com.garlerel.selector.entity.GradeNetResult;
import com.garlerel.selector.entity.SelectorEntity;
import com.garlerel.selector.entity.SelectorShowEntity;

import java.util.ArrayList;
import java.util.List;

public class SelectorGradeDataManager {

    private List<SelectorShowEntity> selectorShowList = new ArrayList<>();
    private List<SelectorEntity> selectorEntities = new ArrayList<>();

    /**
     * Set while a request is running so repeated calls return early; it is reset in onFail and
     * onCompletes.
     */
    private boolean isGetData = false;

    public void getGradeFromNet(){
        if(isGetData){
            return;
        }
        isGetData = true;
        Bundle bundle = new Bundle();
        bundle.putString("key_event", "event_get_grade_start_selector");
        MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
        RequestHttp.inquireGradeListTenant()
            .map(result ->
                result.datas)
            .compose(RxUtils.io2main())
            .subscribe(new RequestCallback<List<GradeNetResult>>(this) {
                @Override
                public void onSuccess(List<GradeNetResult> entity) {
                    // Only the first result object is used; an empty response leaves the current
                    // lists unchanged.
                    if(entity.size() > 0){
                        paraseData(entity.get(0));
                    }
                }

                @Override
                public void onFail(Throwable e) {
                   isGetData = false;
                    Bundle bundle = new Bundle();
                    bundle.putString("key_event", "event_get_grade_finish_selector");
                    MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
                }

                @Override
                public void onCompletes() {
                    isGetData = false;
                    Bundle bundle = new Bundle();
                    bundle.putString("key_event", "event_get_grade_finish_selector");
                    MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
                }
            });
    }

    /**
     * Each grade string becomes one entity and one row at the same index. If the grade list is
     * empty, the old lists are kept. Otherwise they are cleared and refilled in place, so the list
     * returned by getSelectorShowList stays the same object.
     */
    private void paraseData(GradeNetResult result) {

        List<SelectorEntity> newSelectorList = new ArrayList<>();
        List<SelectorShowEntity> newSelectorShowList = new ArrayList<>();

        List<String> gradeList = result.getGradeList();
        for(String grade : gradeList){
            SelectorEntity one = new SelectorEntity();
            one.setGradeName(grade);
            newSelectorList.add(one);
            SelectorShowEntity oneShow = new SelectorShowEntity();
            oneShow.setHeadImgDefault(R.drawable.icon_department);
            // With an empty URL the adapter shows only the default drawable set above.
            oneShow.setHeadUrl("");
            oneShow.setName(grade);
            oneShow.setSelector(false);
            oneShow.setSubName("");
            newSelectorShowList.add(oneShow);
        }

        if(newSelectorList.size() > 0){
            selectorEntities.clear();
            selectorEntities.addAll(newSelectorList);
            selectorShowList.clear();
            selectorShowList.addAll(newSelectorShowList);
        }
    }

    public List<SelectorShowEntity> getSelectorShowList() {
        return selectorShowList;
    }

    /**
     * position indexes the raw list and matches the row index in getSelectorShowList.
     */
    public SelectorEntity getSelectorEntity(int position){
        return selectorEntities.get(position);
    }
}
