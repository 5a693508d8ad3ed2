package com.evveza.adreader.service.pay;

public interface PayResultListener {
}
