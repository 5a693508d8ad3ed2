package com.evveza.ad.core.model.appinfo;

public class AppInfo2 {
}
