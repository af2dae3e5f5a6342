/*
 * Asks the server to delete one photo, passing the index string straight to the API. The ApiCaller
 * is made on first use and reused, so results go to the callback given at construction.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

/**
 * Deletes one album photo by its position in the photo list.
 */
public class DelPhotoPresenter {
    String tag;
    ApiCaller call;
    LoadingView callback;

    public DelPhotoPresenter(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void deletePhoto(String index) {
        if (call == null)
            call = new ApiCaller<Object>(tag, callback);
        call.subscribeRequest(ApiService.get().delPhoto(index));
    }
}
