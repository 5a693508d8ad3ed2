package com.evveza.adreader.service.pay;

public class PayService {
}
