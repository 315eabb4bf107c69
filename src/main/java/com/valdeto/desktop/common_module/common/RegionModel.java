package com.valdeto.desktop.common_module.common;

import java.util.List;

/**
 * Three-level nested holder shaped for parsed data: the top object has a string p and a list of
 * CBean, each CBean has a string n and a list of ABean, and each ABean holds one string s. All
 * lists and strings are null until their setters run, and the setters store the given list rather
 * than a copy.
 */
public class RegionModel {
    private List<CBean> c;
    private String p;

    public List<CBean> getC() {
        return c;
    }

    public String getP() {
        return p;
    }

    public void setC(List<CBean> c) {
        this.c = c;
    }

    public void setP(String p) {
        this.p = p;
    }

    public static class CBean {
        private List<ABean> a;
        private String n;

        public List<ABean> getA() {
            return a;
        }

        public String getN() {
            return n;
        }

        public void setA(List<ABean> a) {
            this.a = a;
        }

        public void setN(String n) {
            this.n = n;
        }

        public static class ABean {
            private String s;

            public String getS() {
                return s;
            }

            public void setS(String s) {
                this.s = s;
            }
        }
    }
}
