// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// the live-sell state of the room: the product being explained and the goods on sale.
package com.baijiayun.livecore.viewmodel;

import com.baijiayun.livecore.models.LPLiveProductModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class LiveShowVM {

    private final BehaviorSubject<LPLiveProductModel> productExplain = BehaviorSubject.create();
    private final BehaviorSubject<List<LPLiveProductModel>> sellProducts = BehaviorSubject.create();

    public LiveShowVM(LPLiveProductModel explained, List<LPLiveProductModel> goods) {
        if (explained != null) {
            productExplain.onNext(explained);
        }
        sellProducts.onNext(new ArrayList<>(goods));
    }

    /** The teacher explains this product, or ends the explanation with one without an id. */
    public void explain(LPLiveProductModel product) {
        productExplain.onNext(product);
    }

    /** The goods on sale change. */
    public void sell(List<LPLiveProductModel> goods) {
        sellProducts.onNext(new ArrayList<>(goods));
    }

    public Observable<LPLiveProductModel> getObservableOfProductExplain() {
        return productExplain;
    }

    public Observable<List<LPLiveProductModel>> getObservableOfSellProducts() {
        return sellProducts;
    }
}
