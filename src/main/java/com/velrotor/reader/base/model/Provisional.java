package com.velrotor.reader.base.model;

/** An edition in the grid's load task; named only as a type there. */
public class Provisional {
}
