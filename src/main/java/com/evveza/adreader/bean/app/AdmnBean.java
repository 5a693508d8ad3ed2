package com.evveza.adreader.bean.app;

import com.google.gson.annotations.SerializedName;

/**
 * App, device, memory and network facts handed to H5 pages as JSON.
 */
public class AdmnBean {
    @SerializedName("app")
    private AppBean app;
    @SerializedName("device")
    private DeviceBean device;
    @SerializedName("memory")
    private MemoryBean memory;
    @SerializedName("net")
    private NetBean net;

    public void setApp(AppBean app) {
        this.app = app;
    }

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    public void setMemory(MemoryBean memory) {
        this.memory = memory;
    }

    public void setNet(NetBean net) {
        this.net = net;
    }

    public static class AppBean {
        @SerializedName("channel")
        private String channel;
        @SerializedName("version")
        private String version;
        @SerializedName("pkgName")
        private String pkgName;

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }
    }

    public static class DeviceBean {
        @SerializedName("brand")
        private String brand;
        @SerializedName("model")
        private String model;
        @SerializedName("version")
        private String version;
        @SerializedName("aId")
        private String aId;
        @SerializedName("dId")
        private String dId;
        @SerializedName("imei")
        private String imei;
        @SerializedName("oaid")
        private String oaid;
        @SerializedName("uId")
        private String uId;

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setAId(String aId) {
            this.aId = aId;
        }

        public void setDId(String dId) {
            this.dId = dId;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setOaid(String oaid) {
            this.oaid = oaid;
        }

        public void setUId(String uId) {
            this.uId = uId;
        }
    }

    public static class MemoryBean {
        @SerializedName("total")
        private String total;
        @SerializedName("free")
        private String free;
        @SerializedName("low")
        private boolean low;

        public void setTotal(String total) {
            this.total = total;
        }

        public void setFree(String free) {
            this.free = free;
        }

        public void setLow(boolean low) {
            this.low = low;
        }
    }

    public static class NetBean {
        @SerializedName("op")
        private String op;
        @SerializedName("state")
        private String state;
        @SerializedName("uip")
        private String uip;

        public void setOp(String op) {
            this.op = op;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setUip(String uip) {
            this.uip = uip;
        }
    }
}
