/*
 * Supplies the ordered stage list that BoardingPresenterImpl walks and edits.
 */
package com.taldevo.webphone.boarding;

import java.util.List;

public interface StagesProvider {
    List<StageStore.Stage> getStages();
}
