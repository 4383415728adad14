package com.velrotor.reader.base.model;

import java.io.Serializable;

/** What identifies an edition on this device: customer, title folder and catalog number. */
public abstract class AbstractCatalogData implements Serializable {

    /** How much of the edition is stored: Full once its pages and articles are all in. */
    public enum PartialContent { Partial, Full }

    protected String customer;
    protected long folderId;
    protected int catalog;
    /**
     * Every edition starts as Partial until it is marked Full.
     */
    protected PartialContent partialContent = PartialContent.Partial;
    /**
     * Set through subclasses, for example Catalog.setSpreadVersion.
     */
    protected int spreadVersion;

    public String getCustomer() { return customer; }
    public long getFolderId() { return folderId; }
    public int getCatalog() { return catalog; }
    public PartialContent getPartialContent() { return partialContent; }
    public void setPartialContent(PartialContent partialContent) { this.partialContent = partialContent; }
    public int getSpreadVersion() { return spreadVersion; }

    /**
     * Each subclass decides which stored files make the edition complete.
     */
    public abstract boolean checkAllFilesExist();
}
