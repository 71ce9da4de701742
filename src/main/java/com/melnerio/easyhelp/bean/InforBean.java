/*
 * A greenDAO entity that is also the item model parsed from the web API. The same object can be
 * shown in a list and stored as a collected article. Being Serializable, it can also be passed
 * whole between screens.
 */
package com.melnerio.easyhelp.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;

/**
 * An article or news item from the web API (keys ID, Name, Picture, LinkUrl, OrderID); a collected
 * one is stored with its Source and SourceType.
 */
@Entity
public class InforBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * id is the local row key and stays null until greenDAO inserts the row. It is separate from
     * ID, the server's article number, and no constraint on ID is shown, so inserting the same
     * article twice gives two ids with one ID.
     */
    @Id(autoincrement = true)
    private Long id;
    private int ID;
    /**
     * OrderID is kept exactly as the server sends it, and nothing in this class sorts by it.
     */
    private int OrderID;
    private String Name;
    private String Picture;
    private String LinkUrl;
    private String Source;
    private String SourceType;
    /**
     * isSele is a selection flag, but because it is also a column it is saved with the row.
     */
    private boolean isSele;

    /**
     * greenDAO builds loaded rows with this constructor, so its parameter order must match the
     * column order.
     */
    public InforBean(Long id, int ID, int OrderID, String Name, String Picture, String LinkUrl,
                     String Source, String SourceType, boolean isSele) {
        this.id = id;
        this.ID = ID;
        this.OrderID = OrderID;
        this.Name = Name;
        this.Picture = Picture;
        this.LinkUrl = LinkUrl;
        this.Source = Source;
        this.SourceType = SourceType;
        this.isSele = isSele;
    }

    public InforBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getID() {
        return this.ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getOrderID() {
        return this.OrderID;
    }

    public void setOrderID(int OrderID) {
        this.OrderID = OrderID;
    }

    public String getName() {
        return this.Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getPicture() {
        return this.Picture;
    }

    public void setPicture(String Picture) {
        this.Picture = Picture;
    }

    public String getLinkUrl() {
        return this.LinkUrl;
    }

    public void setLinkUrl(String LinkUrl) {
        this.LinkUrl = LinkUrl;
    }

    public String getSource() {
        return this.Source;
    }

    public void setSource(String Source) {
        this.Source = Source;
    }

    public String getSourceType() {
        return this.SourceType;
    }

    public void setSourceType(String SourceType) {
        this.SourceType = SourceType;
    }

    public boolean getIsSele() {
        return this.isSele;
    }

    public void setIsSele(boolean isSele) {
        this.isSele = isSele;
    }
}
