package com.evveza.adreader.activity;

public class BenefitActivity extends androidx.appcompat.app.AppCompatActivity {
}
