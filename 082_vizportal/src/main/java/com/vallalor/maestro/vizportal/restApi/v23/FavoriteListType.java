/*
 * JAXB binding for favoriteListType, holding repeated favorite elements. getFavorite creates an
 * empty list the first time it is called and returns the same live list afterward, so additions go
 * straight into the bound field.
 */
package com.vallalor.maestro.vizportal.restApi.v23;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "favoriteListType", propOrder = {
    "favorite"
})
public class FavoriteListType {

    protected List<FavoriteType> favorite;

    public List<FavoriteType> getFavorite() {
    	if(favorite == null) {
            favorite = new ArrayList<FavoriteType>();
    	}
        return this.favorite;
    }

}
