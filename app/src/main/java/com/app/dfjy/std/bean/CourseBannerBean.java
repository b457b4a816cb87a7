/*
 * Nests a CourseBannerData holding only coverUrl; it is unrelated to BankBannerBean's same-named
 * nested type.
 */
package com.app.dfjy.std.bean;

public class CourseBannerBean {
    public static class CourseBannerData {
        private String coverUrl;

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }
    }
}
