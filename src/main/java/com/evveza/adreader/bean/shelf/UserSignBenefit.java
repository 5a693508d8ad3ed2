package com.evveza.adreader.bean.shelf;

/**
 * The shelf header's sign-in row and today's read time, from the sign benefit check.
 */
public class UserSignBenefit {

    public SignInBean signIn;

    public DaliReadAgeInfoBean daliReadAgeInfo;

    public static class SignInBean {
        /**
         * 0: not signed in today (filled button), otherwise signed in.
         */
        public int isGeneral;
        public String title;
        public String coinDesc;
        public String jumpText;
    }

    public static class DaliReadAgeInfoBean {
        /**
         * Minutes read today.
         */
        public int dailyReadAge;
        public String jumpUrl;
    }
}
