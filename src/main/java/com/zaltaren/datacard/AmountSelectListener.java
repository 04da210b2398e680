/*
 * Callback through which a picked offer's amount string reaches its host.
 */
package com.zaltaren.datacard;

public interface AmountSelectListener {
    public void onAmountSelected(String amount);
}
