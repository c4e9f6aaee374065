/*
 * Response holder whose resultList carries destination detail records. Each record nests its own
 * image list and lists of WaysBean routes and RealscenesBean scenes. DestinationDetails and
 * Destinationimg are inner, non-static classes, so by Java's rules each instance is bound to an
 * enclosing outer instance and cannot be created without one.
 */
package com.welrovio.quhuwai.bean.qw;

import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;

import java.io.Serializable;
import java.util.List;

public class DestinationDetailsJson extends BaseJsonObj {


    public List<DestinationDetails> resultList;

    /**
     * 目的地总述
     */
    public class DestinationDetails implements Serializable{
        public int destination_id;
        public int region_id;
        public int city_id;
        public int province_id;
        public int top_index;
        /**
         * Boxed Boolean, so it can be null as well as true or false.
         */
        public Boolean is_top;
        public String destination_profile;
        public String destination_summary;
        public String destination_time;
        public String destination_name;
        public String destination_key;
        public String profile_url;
        public String destination_tips;
        public List<Destinationimg> imgs;
        public List<WaysBean> relation_routes;
        public List<RealscenesBean> top_real_scenes;

        /**
         * 目的地相册
         */
        public class Destinationimg implements Serializable{
            public String img_url;
        }

    }

}
