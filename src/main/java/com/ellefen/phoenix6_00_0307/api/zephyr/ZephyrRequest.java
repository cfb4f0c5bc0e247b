/*
 * Builds the URLs for one query and hands them out one at a time to the paged reader. initialize
 * starts from the connection's base URL and a resolved path template. It then groups column paths
 * into query parameters through ParamEntry, records which column slots hold the rowid, delete-flag
 * and timestamp values, and adds default query options. Last, it fills pendingItems through a
 * ResultProcessor or with a single URL. hasNextRow advances position through pendingItems, and
 * buildRow copies the URL at position, adds paging parameters and enforces the URL length limit.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr;

import com.ellefen.phoenix6_00_0307.api.ColumnAttributes;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.QueryCursor;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.UrlBuilder;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.query.ColumnDescriptor;
import com.ellefen.phoenix6_00_0307.api.query.NestedResultSet;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.AbstractDataType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class ZephyrRequest extends QueryCursor {

    /**
     * Used to build the URL-too-long error in buildRow.
     */
    private final ErrorFactory paramBinder;
    private int rowLimit;
    /**
     * Set by initialize to the entity's field-list spec, or null for a "/" path query; buildRow
     * takes the part before '=' as the parameter name it may drop.
     */
    private String keyPrefix;
    private final UrlBuilder cachedRow;
    /**
     * Set by initialize, which QueryCursor's constructor runs before this class's field
     * initializers, so it has none.
     */
    private String resultKey;

    public ZephyrRequest(NestedResultSet session, RestConnection connection, ErrorFactory binder) {
        super(session, connection);
        this.paramBinder = binder;
        this.cachedRow = null;
    }

    @Override
	public EntityMetadata getOwnerStatement() {
    	return (EntityMetadata) super.getOwnerStatement();
    }
    
    public int getRowLimit() {
        return this.rowLimit;
    }
    
    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected void initialize(final RestConnection connect) throws PhoenixException {
        final EntityMetadata type = getOwnerStatement();
        final UriTemplate[] urls = type.getPaths();
        this.parameters = new HashMap();
        final StringBuilder url = new StringBuilder();
        final int limit = ((ZephyrConnection) connect).getFetchSize();
        // rowLimit is the connection's fetch size, not the query's LIMIT.
        this.rowLimit = limit;
        final ProtocolHandler cursor = ((ZephyrConnection) connect).getRowCount();
        // The handler's URL, when present, is the prefix the resolved path is appended to.
        if (cursor.getUrl() != null) {
            url.append(cursor.getUrl());
        }
        if (this.resolver == null) {
            this.resolver = connect.getDescriptor();
        }
        final ColumnDescriptor descriptor = this.query.getColumnDescriptor();
        this.parameters.clear();
        this.finished = false;
        if (urls.length > 0) {
            // Resolves one of the entity's path templates against the query: its path is appended
            // to the URL, its query part becomes name, and an identity template sets finished,
            // which turns off paging and processor formatting. The parameters map is read later
            // for bound column values.
            final UriTemplate path = this.resolver.resolveFunction(connect, this.query, this.parameters, urls,
                    true);
            url.append(path.getPath());
            this.name = path.getQuery();
            this.finished = path.isIdentity();
        }
        // Readable columns of the table; each one whose bound value is put into a parameter is
        // removed, and the ones left may get a default query option.
        final Set<MetaField> qualifiers = new HashSet<MetaField>();
        for (final MetaField e : this.query.getTable().getColumns()) {
            if (!((ZephyrColumn) e.getDefinition()).isWriteOnly()) {
                qualifiers.add(e);
            }
        }
        final UrlBuilder translated = new UrlBuilder(url);
        final Map<String, ParamEntry> body = new LinkedHashMap<String, ParamEntry>();
        ParamEntry root = null;
        // A "/" path query gets no field list. Otherwise the entity's field list, if it has one,
        // becomes the root entry that collects the paths of columns without a parameter of their
        // own.
        if ("/".equals(this.name)) {
            this.name = ".";
            this.keyPrefix = null;
        } else {
            this.keyPrefix = type.getFieldList();
            if (this.keyPrefix != null) {
                root = new ParamEntry(type.getFieldList());
                body.put(root.getKey(), root);
            }
        }
        final int count = this.query.getColumnCount();
        for (int entry = 0; entry < count; ++entry) {
            final MetaField f = this.query.getColumn(entry);
            final ZephyrColumn key = (ZephyrColumn) f.getDefinition();
            // Columns with a parameter share one entry per parameter name, created by the first
            // such column. The rest go to the root entry, and with no root their path joins no
            // parameter.
            ParamEntry value = root;
            if (key.getParameter() != null) {
                value = body.get(key.getParameter());
                if (value == null) {
                    value = new ParamEntry(f);
                    body.put(value.getKey(), value);
                }
            }
            if (value != null) {
                value.setPath(key.getPath());
            }
            // For rowid, delete-flag and timestamp columns, the slot in columns and the query field
            // index are both recorded. A later column of the same kind overwrites the earlier one.
            if (key.isRowid()) {
                this.fetchStart = this.count;
                this.fetchEnd = entry;
            }
            if (key.isDeleteFlag()) {
                this.blockStart = this.count;
                this.blockEnd = entry;
            }
            if (key.isTimestamp()) {
                this.windowStart = this.count;
                this.windowEnd = entry;
            }
            // Maps the query column to its slot; clearColumnValue may later set it to -1, which
            // makes the reader return null for that column.
            this.columnIndices[entry] = this.count;
            this.columns[this.count++] = f;
        }
        // With root paths a and b this is "a,b"; entities using CSV headers keep it unset.
        if (!type.isCsvHeaders() && root != null) {
            this.resultKey = root.getValue();
        }
        // Entries that collected no path add nothing. The rest become parameters in insertion
        // order, since body is a LinkedHashMap.
        for (final Map.Entry<String, ParamEntry> entry2 : body.entrySet()) {
            if (entry2.getValue().isSkipped()) {
                continue;
            }
            String value2 = entry2.getValue().toString();
            final MetaField f2 = entry2.getValue().getField();
            // "{}" marks where the bound parameter value is inserted
            if (value2.contains("{}") && f2 != null) {
                if (!this.parameters.containsKey(f2)) {
                    continue;
                }
                // A bound column needs no default option, so it leaves qualifiers.
                qualifiers.remove(f2);
                final ZephyrColumn key2 = (ZephyrColumn) f2.getDefinition();
                value2 = value2.replace("{}", ((AbstractDataType) key2.getType()).toText(this.parameters.get(f2), key2, connect).toString());
            }
            translated.setParameter(entry2.getKey(), value2);
        }
        // Options are looked up by column name; each match adds a parameter named after the
        // column's parameter, or its name, with the option as its value.
        final Map<String, String> default_qualifiers = ((ZephyrConnection) connect).getDefaultQueryOptions();
        if (default_qualifiers != null) {
            for (final MetaField f3 : qualifiers) {
                final String key3 = default_qualifiers.get(f3.getDefinition().getText());
                if (key3 == null) {
                    continue;
                }
                final ParamEntry value3 = new ParamEntry(f3);
                value3.setPath(key3);
                translated.setParameter(value3.getKey(), value3.toString());
            }
        }
        // A multi-row query with a column descriptor may be split into several URLs by the
        // handler's processor; without a processor it runs as the one URL.
        if (descriptor != null && !this.finished) {
            final ResultProcessor entry3 = (ResultProcessor) this.handler.createQueryProcessor(connect);
            if (entry3 == null) {
                (this.pendingItems = new LinkedList<UrlBuilder>()).add(translated);
            } else {
                this.pendingItems = entry3.formatRows(translated, this, descriptor);
            }
        } else {
            this.pendingItems = new LinkedList<UrlBuilder>();
            // 123 is '{': a path template variable was left unresolved
            if (translated.toString().indexOf(123) != -1) {
                throw connect.getErrors().noUriSatisfies(this.query.getTable().getKind(),
                        urls);
            }
            this.pendingItems.add(translated);
        }
        // position indexes pendingItems; hasNextRow moves it forward.
        this.position = 0;
    }
    
    public void clearColumnValue(String name) {
		// Finds the first slot whose column path equals name; no match leaves everything
		// unchanged.
		int index = -1;
		for (int i = 0; i < this.count && index == -1; i++) {
			if (((ZephyrColumn) this.columns[i].getDefinition()).getPath().equals(name))
				index = i;				
		}
		if (index == -1)
			return;
		this.columnIndices[index] = -1;
	}
    
    public boolean hasNextRow() {
        // Pre-increments, so each call moves on even when it returns false. With two URLs,
        // position 0 gives true and moves to 1, and the next call moves to 2 and gives false.
        return ++this.position < this.pendingItems.size();
    }
    
    public UrlBuilder buildRow(final ProtocolHandler cursor, final ColumnAttributes start) throws PhoenixException {
        if (this.cachedRow != null) {
            return this.cachedRow;
        }
        final ZephyrDriver driver = (ZephyrDriver)this.handler;
        // A copy, so paging parameters never build up on the stored URL across pages.
        final UrlBuilder r = new UrlBuilder(this.pendingItems.get(this.position));
        if (this.finished) {
            // An identity request gets no paging parameters, and the handler sees a null range.
            if (cursor != null) {
                cursor.beforeExecute(r, null, this);
            }
        } else {
            final EntityMetadata type = getOwnerStatement();
            // Paging parameters are added only when the entity's count is positive. In page-number
            // style the page parameter is the range's first index plus the driver's fetch size,
            // for example 0 plus 100 gives "100". Otherwise the next parameter is the range's kind
            // plus the driver's max string length. The start-row parameter, when named, always
            // takes the range's flags.
            if (type.getCount() > 0) {
                final String page = type.getPageNumber();
                final String drivefilter = type.getStartRow();
                if (page != null) {
                    final int purgefromgoogle = driver.getFetchSize();
                    r.setParameter(page, Long.toString(start.getFirstIndex() + purgefromgoogle));
                    if (drivefilter != null) {
                        r.setParameter(drivefilter, Integer.toString(start.getFlags()));
                    }
                } else {
                    final String size = type.getNextParam();
                    if (size != null) {
                        final int driveattr = driver.getMaxStringLength();
                        r.setParameter(size, Long.toString(start.getKind() + driveattr));
                    }
                    if (drivefilter != null) {
                        r.setParameter(drivefilter, Integer.toString(start.getFlags()));
                    }
                }
            }
            final String page = type.getPerPage();
            if (page != null) {
                r.setParameter(page, this.text);
            }
            if (cursor != null) {
                cursor.beforeExecute(r, start, this);
            }
        }
        String url = r.toString();
        final int maxURL = driver.getMaxUrlLength();
        final int maxParams = driver.getMaxParams();
        // When empty fields are allowed, the field-list parameter is removed if it is longer than
        // maxParams (only when maxParams is positive) or if the URL is longer than maxURL. The URL
        // string is rebuilt after each removal.
        if (this.keyPrefix != null && driver.isEmptyFields()) {
            final String value = DataUtils.nthField((CharSequence) this.keyPrefix, 0, '=');
            final String titleID = r.getParameter(value);
            if (titleID != null) {
                if (maxParams > 0 && titleID.length() > maxParams) {
                    r.setParameter(value, null);
                    url = r.toString();
                }
                if (url.length() > maxURL) {
                    r.setParameter(value, null);
                    url = r.toString();
                }
            }
        }
        // A URL still too long after that is an error, not a truncation.
        if (url.length() > maxURL) {
            throw this.paramBinder.urlTooLong(maxURL);
        }
        return r;
    }

	public String getResultKey() {
		return resultKey;
	}

	/**
	 * Whether the request may return several rows, that is, it is not an IDENTITY request for one
	 * entity.
	 */
	public boolean isMultiRow() {
		return !this.finished;
	}

	/**
	 * One query parameter of a request: a name and a value template whose "{}" takes the paths of
	 * the columns the entry collects, joined by commas. The field list "fields={}" with the paths
	 * a and b gives fields=a,b. A column's own entry is named after the column's parameter, or its
	 * name when it has none, and its template is "{}".
	 */
	private static final class ParamEntry {
		private final String key;
		private final String template;
		private final MetaField field;
		private final StringBuilder paths = new StringBuilder();

		/**
		 * A spec without '=' names the parameter and takes the template "{}".
		 */
		ParamEntry(final String spec) {
			// "fields={}" gives key fields and template "{}", and "fields" alone gives the same.
			final int eq = spec.indexOf('=');
			this.key = (eq == -1) ? spec : spec.substring(0, eq);
			this.template = (eq == -1) ? "{}" : spec.substring(eq + 1);
			this.field = null;
		}

		ParamEntry(final MetaField field) {
			final ZephyrColumn column = (ZephyrColumn) field.getDefinition();
			// Named after the column's parameter, or its name when it has none, matching the keys
			// initialize looks up in body.
			this.key = (column.getParameter() != null) ? column.getParameter() : column.getText();
			this.template = "{}";
			this.field = field;
		}

		String getKey() {
			return this.key;
		}

		/**
		 * The collected paths joined by commas.
		 */
		String getValue() {
			return this.paths.toString();
		}

		void setPath(final String path) {
			// Paths are joined with commas in the order columns were visited.
			if (this.paths.length() > 0) {
				this.paths.append(',');
			}
			this.paths.append(path);
		}

		/**
		 * An entry that collected no path adds no parameter.
		 */
		boolean isSkipped() {
			return this.paths.length() == 0;
		}

		/**
		 * The column of a column's own entry; null for the field list.
		 */
		MetaField getField() {
			return this.field;
		}

		@Override
		public String toString() {
			// With template "{}" and paths a and b this gives "a,b"; with no paths the "{}"
			// becomes empty.
			return this.template.replace("{}", getValue());
		}
	}

}
