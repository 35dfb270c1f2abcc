/*
 * Holds one Card extending BaseGet: contact and profile text, plus a nested Templateobj and Photo,
 * each reduced to an id and one string.
 */
package com.landavel.bts.business.jasondata.personal;

import com.landavel.bts.business.bean.BaseGet;

public class PersonalCardInfoGet extends BaseGet {
    public Card card;

    public static class Card {
        public Templateobj templateobj;
        public String companyName;
        public String post;
        public String weixin;
        public String email;
        public String phoneNo;
        public String addr;
        public String introduction;
        /**
         * A nested object holding id and url, while PersonalCardSetSend sends only a photoId;
         * templateobj likewise maps to templateId there.
         */
        public Photo photo;

        public static class Photo {
            public long id;
            public String url;
        }

        public static class Templateobj {
            public long id;
            public String name;
        }
    }
}
