package com.evveza.adreader.ui.read.quit;

public class ReadQuitDialog {
}
