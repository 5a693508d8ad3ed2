package com.evveza.common.base;

/**
 * View side of a view/presenter contract. The presenter hands itself to its view through
 * setPresenter when it is created.
 */
public interface BaseContractView<T> {

    void setPresenter(T presenter);
}
