/*
 * Groups small conversion types: MergeBean maps several source names to one target, ConvertBean
 * maps one name to one, and Convert is a serializable function from one value to another, which
 * APIMethodEntity stores per result type.
 */
package com.transsion.apiinvoke.common.router;

import java.io.Serializable;

public class TypeMapping {

    /**
     * 多对一的转换
     */
    public final static class MergeBean {
        public String[] from;
        public String to;

        public MergeBean(String[] from, String to) {
            this.from = from;
            this.to = to;
        }
    }

    /**
     * 一对一的转换
     */
    public final static class ConvertBean {
        public String from;
        public String to;

        public ConvertBean(String from, String to) {
            this.from = from;
            this.to = to;
        }
    }


    public interface Convert<F, T> extends Serializable {
        T convert(F source);
    }

}
