/*
 * Downloads the city list, unwraps the data, and saves it through CityDao before telling the
 * LoadingView it succeeded. The view receives an empty string rather than the list, so the cities
 * are only available from CityDao.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.bean.City;
import com.brareria.ppy.cache.CityDao;
import com.brareria.ppy.http.ResponseDataFunction;
import com.brareria.ppy.http.ResponseTransformer;
import com.brareria.ppy.http.ResultObserver;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.List;

public class CityListRequest {
  String tag;
  LoadingView callback;
  ApiCaller call;

  public CityListRequest(String tag, LoadingView callback) {
    this.tag = tag;
    this.callback = callback;
  }
  public void fetchCities() {
    ApiService.get().getCities()
      .map(new ResponseDataFunction<List<City>>())
      .compose(new ResponseTransformer<List<City>>())
      .subscribe(new ResultObserver<List<City>>(tag) {
        // Empty: the view is not told when the request starts.
        @Override
        public void onStart(String tag) {}

        @Override
        public void onSuccess(String tag, List<City> data) {
          // Saved before the callback runs, so the stored list is in place by the time the view
          // hears of success.
          CityDao.getInstance().saveAll(data);
          callback.onSuccess(tag, "");
        }

        @Override
        public void onFailure(String tag, String code, String msg) {
          callback.onFailure(tag, code, msg);
        }
      });
  }
}
