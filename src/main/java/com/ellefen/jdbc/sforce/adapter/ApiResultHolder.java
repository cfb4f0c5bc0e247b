/*
 * Carries the results of query, save, upsert or delete calls in public fields, each null until a
 * caller fills it.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.ResultHandle;
import com.sforce.soap.partner.DeleteResult;
import com.sforce.soap.partner.QueryResult;
import com.sforce.soap.partner.SaveResult;
import com.sforce.soap.partner.UpsertResult;

import java.util.List;

public class ApiResultHolder implements ResultHandle {
	public QueryResult queryResult = null;
	public List<SaveResult> saveResults = null;
	public List<UpsertResult> upsertResults = null;
	public List<DeleteResult> deleteResults = null;

}
