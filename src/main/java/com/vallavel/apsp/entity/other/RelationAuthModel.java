/*
 * Holds a mainOrChild flag and a list of authority entries, each tying an Authority string to a
 * relation id and its own id. It stores data only and runs no checks.
 */
package com.vallavel.apsp.entity.other;

import java.util.List;

public class RelationAuthModel {
    private int mainOrChild;
    /**
     * Null until set; the getter hands back the stored list itself.
     */
    private List<AppInputModelRelationAuth> relationAuths;

    public int getMainOrChild() {
        return mainOrChild;
    }

    public void setMainOrChild(int mainOrChild) {
        this.mainOrChild = mainOrChild;
    }

    public List<AppInputModelRelationAuth> getRelationAuths() {
        return relationAuths;
    }

    public void setRelationAuths(List<AppInputModelRelationAuth> relationAuths) {
        this.relationAuths = relationAuths;
    }

    public static class AppInputModelRelationAuth {
        /**
         * Starts with a capital letter, unlike the other fields, and both accessors use that name.
         */
        private String Authority;
        private long relationId;
        private long id;

        public String getAuthority() {
            return Authority;
        }

        public void setAuthority(String Authority) {
            this.Authority = Authority;
        }

        public long getRelationId() {
            return relationId;
        }

        public void setRelationId(long relationId) {
            this.relationId = relationId;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }
}
