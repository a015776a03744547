/*
 * Reads the app's content from the local Couchbase Lite database that SyncServer fills. Each
 * lookup first calls open(), which keeps one Manager and Database in static fields, then defines a
 * view over the documents and queries it. Exact Url lookups return a page's Value (subject to the
 * user role's PHAccess flag and date range), a resource's bytes or a modified date, while
 * Categories scans feed the dashboard, blog, news and menu lists. Many results land in Utils
 * fields and lists, which these methods clear, replace or append to, so callers read both the
 * return value and that shared state.
 */
package utils;

import com.app.princesshouse.ExpandListChild;
import com.app.princesshouse.ExpandListGroup;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Manager;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.android.AndroidContext;
import com.couchbase.lite.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import objects.Obj_Dash_Hotnews;
import objects.Obj_Dashboard;
import objects.Obj_blog_data;
import objects.Obj_blogpost;
import objects.Obj_fullPage;
import objects.Obj_next_link;
import objects.Obj_sort;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The content lookups of the screens, over the local Couchbase Lite database "phlite" that the
 * sync fills. Pages and resources are keyed by their Url; what a user role may see comes from
 * each page's PHAccess entry and today's date.
 */
public class LiteViews {

    static Manager manager;
    static Database database;
    /**
     * The files directory the current manager was built for; a different directory makes open()
     * build a new manager.
     */
    static File filesDir;
    /**
     * get_Hamburgermenu fills and returns this field itself, so repeated calls on one instance
     * hand back the same list object, cleared and refilled when a menu document is found.
     */
    ArrayList<ExpandListGroup> list = new ArrayList<ExpandListGroup>();
    ArrayList<ExpandListChild> list2 = new ArrayList<ExpandListChild>();
    /**
     * Today's date in the same MM/dd/yyyy form as the access bounds, fixed when the instance is
     * created; an instance kept past midnight still compares against the earlier day.
     */
    String todate = new SimpleDateFormat("MM/dd/yyyy").format(new Date());

    /**
     * Opens "phlite" once for the app's files directory and keeps it for later lookups and the
     * sync; it is opened again after the sync deleted it.
     */
    public static synchronized Database open() throws IOException, CouchbaseLiteException {
        // Utils.context must be set first. A manager is built on first use or when the files
        // directory differs from the last one, and the cached database is dropped with it.
        if (manager == null || !Utils.context.getFilesDir().equals(filesDir)) {
            filesDir = Utils.context.getFilesDir();
            manager = new Manager(new AndroidContext(Utils.context), Manager.DEFAULT_OPTIONS);
            database = null;
        }
        // After the sync deletes the database it is no longer open, so "phlite" is fetched from
        // the manager again.
        if (database == null || !database.isOpen()) {
            database = manager.getDatabase("phlite");
        }
        return database;
    }

	// Looks up a cached resource by its url in the local Couchbase view; images are stored Base64-encoded.
	public byte[] get_response(String url) throws UnsupportedEncodingException {
		byte[] byte_array = null;
		try {
			// Open failures are only printed; the query then runs on whatever database the static
			// field holds.
			open();
		} catch (CouchbaseLiteException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// The map is set on every call; the version string ("29") tells Couchbase Lite when the
		// view index must be rebuilt, so changing the mapper needs a new version. Keys are the
		// documents' Url values.
		com.couchbase.lite.View dashboard = database.getView("dbviewdashboard");
		dashboard.setMap(new Mapper() {
			public void map(Map<String, Object> document,Emitter emitter) {
				if (document.get("Url") != null) {
					emitter.emit(document.get("Url"), null);
				}
			}
		}, "29");
		Query query = dashboard.createQuery();
		try {
			query.setAllDocsMode(Query.AllDocsMode.ONLY_CONFLICTS);
			// An url containing one of these image extensions is looked up with a leading "//", so
			// "a/b.png" is searched as "//a/b.png"; other urls are used as given.
			if(url.contains(".jpg") || url.contains(".png") || url.contains(".gif") || url.contains(".jpeg")){
				url="//"+url;
			}
			// Equal start and end keys with a limit of 1 give at most one row: the document whose
			// Url equals the key exactly.
			query.setStartKey(url);
			query.setEndKey(url);
			query.setLimit(1);
			QueryEnumerator result = query.run();
			// With no matching row the method returns null and leaves Utils.mime_type unchanged.
			for (Iterator<QueryRow> it = result; it.hasNext();) {
				QueryRow row = it.next();
				Document search_doc = row.getDocument();
				JSONObject json = new JSONObject(search_doc.getProperties());
				String value = json.getString("Value");
				String type = json.getString("Type");
				// matches needs the whole type to match, so only these three exact image types are
				// Base64-decoded; any other type, such as "text/html", returns the Value's bytes
				// in the platform default charset.
				if (type.matches("image/jpeg") || type.matches("image/png")
						|| type.matches("image/gif")) {
					byte[] data = Base64.decode(value, Base64.DEFAULT);
					Utils.mime_type = type;
					byte_array = data;
				} else {
					Utils.mime_type = type;
					byte_array = value.getBytes();
				}
			}
		} catch (CouchbaseLiteException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return byte_array;

	}

    /** Every document that has a Categories list: dashboard items and category documents. */
    ArrayList<JSONObject> category_documents() {
        // Returns an empty or partial list when opening or querying fails, because errors are only
        // printed.
        ArrayList<JSONObject> documents = new ArrayList<JSONObject>();
        try {
            open();
            com.couchbase.lite.View categories = database.getView("categories");
            categories.setMap(new Mapper() {
                @Override
                public void map(Map<String, Object> document, Emitter emitter) {
                    if (document.get("Categories") instanceof List) {
                        // The key is the document id and the query has no key range, so every
                        // document whose Categories is a list comes back, ordered by id.
                        emitter.emit(document.get("_id"), null);
                    }
                }
            }, "1");
            QueryEnumerator result = categories.createQuery().run();
            for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                documents.add(new JSONObject(it.next().getDocument().getProperties()));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return documents;
    }

    /**
     * A null array gives an empty list. optString turns each element into text, so [1,"a"] becomes
     * ["1","a"].
     */
    static ArrayList<String> strings(JSONArray array) {
        ArrayList<String> strings = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            strings.add(array.optString(i));
        }
        return strings;
    }

    /** The category documents (a Value list per language) whose Categories hold the word. */
    ArrayList<JSONObject> category_documents(String word) {
        ArrayList<JSONObject> documents = new ArrayList<JSONObject>();
        for (JSONObject json : category_documents()) {
            // Categories must contain the word as a whole entry: with ["blog","home"], "blog"
            // matches but "blo" does not. Value must be an array, which keeps dashboard items
            // (string Values) out.
            if (json.opt("Value") instanceof JSONArray && strings(json.optJSONArray("Categories")).contains(word)) {
                documents.add(json);
            }
        }
        return documents;
    }

    /** The dashboard items (an HTML Value each), also kept in Utils.dashboard_items. */
    public ArrayList<Obj_Dashboard> get_Categories(String key) {
        ArrayList<Obj_Dashboard> items = new ArrayList<Obj_Dashboard>();
        for (JSONObject json : category_documents()) {
            // Documents with an array Value are left to category_documents(word); here only string
            // Values count as dashboard items.
            if (!(json.opt("Value") instanceof String)) {
                continue;
            }
            Obj_Dashboard obj = new Obj_Dashboard();
            obj.language = json.optString("Language");
            // The caller picks the field that fills category; a missing field gives an empty list,
            // and missing text fields give "".
            obj.category = strings(json.optJSONArray(key));
            obj.tags = strings(json.optJSONArray("Tags"));
            obj.value = json.optString("Value");
            obj.sequence = json.optString("Sequence");
            obj.priority = json.optString("Priority");
            obj.f_date = json.optString("FromDate");
            obj.border_color = json.optString("BorderColor");
            obj.InsideBoxColor = json.optString("InsideBoxColor");
            JSONArray links = json.optJSONArray("NextLinks");
            for (int i = 0; links != null && i < links.length(); i++) {
                Obj_next_link link = new Obj_next_link();
                link.Title = links.optJSONObject(i).optString("Title");
                link.Link = links.optJSONObject(i).optString("Link");
                obj.next_links.add(link);
            }
            JSONArray posts = json.optJSONArray("NextBlogPostLinks");
            for (int i = 0; posts != null && i < posts.length(); i++) {
                Obj_blogpost post = new Obj_blogpost();
                post.Title = posts.optJSONObject(i).optString("Title");
                post.TemplatePage = posts.optJSONObject(i).optString("TemplatePage");
                post.blog_tags = strings(posts.optJSONObject(i).optJSONArray("Tag"));
                post.blog_category = strings(posts.optJSONObject(i).optJSONArray("Categories"));
                obj.nextBlogPostLinks.add(post);
            }
            items.add(obj);
        }
        // The shared list is replaced rather than appended to, so earlier readers keep the old
        // list object.
        Utils.dashboard_items = items;
        return items;
    }

    /**
     * Refills Utils.blog_data from the category documents whose Categories contain "blog".
     */
    public void get_blogs() {
        // Cleared first, so each call leaves only the current blog documents. optString turns the
        // array Value into its JSON text, so ["a","b"] becomes that string.
        Utils.blog_data.clear();
        for (JSONObject json : category_documents("blog")) {
            Obj_blog_data obj = new Obj_blog_data();
            obj.category = strings(json.optJSONArray("Categories"));
            obj.value = json.optString("Value");
            Utils.blog_data.add(obj);
        }
    }

    public void get_News() {
        // Same pattern as get_blogs, for documents whose Categories contain "news".
        Utils.hot_news.clear();
        for (JSONObject json : category_documents("news")) {
            Obj_Dash_Hotnews obj = new Obj_Dash_Hotnews();
            obj.category_hot_news = strings(json.optJSONArray("Categories"));
            obj.value = json.optString("Value");
            Utils.hot_news.add(obj);
        }
    }

    public void get_fullpage() {
        // Same pattern, for documents whose Categories contain "menu".
        Utils.specials_fullpage_list.clear();
        for (JSONObject json : category_documents("menu")) {
            Obj_fullPage obj = new Obj_fullPage();
            obj.category_full = strings(json.optJSONArray("Categories"));
            obj.value_full = json.optString("Value");
            Utils.specials_fullpage_list.add(obj);
        }
    }
	/**
	 * Looks up the page whose Url equals val and returns its Value when the user's role may see it
	 * today; it also updates Utils.border_color and Utils.list_sorted.
	 */
	public String get_searchresult(String val) {

        
		// Only in Spanish mode is the url percent-decoded before the lookup, so "a%20b" becomes "a
		// b"; the decoded key is also what Obj_sort.url stores.
		if (Utils.selected_language.equals("es")) {
			try {
				val = URLDecoder.decode(val, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		String value = "";
		try {
			open();
			
		}
		catch (CouchbaseLiteException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// A view keyed by Url, at version "15"; changing the mapper needs a new version for the
		// index to be rebuilt.
		final com.couchbase.lite.View fullnews_Url=database.getView("fullnews_Url");
	
		fullnews_Url.setMap(new Mapper(){
			@Override
			public void map(Map<String, Object> document, Emitter emitter) {
				if (document.get("Url") != null) {
				  emitter.emit(document.get("Url"), null);
				  
				} 
			}
		}, "15");
		
		Query query = fullnews_Url.createQuery();
		
		Document search_doc;
        try 
        {
            query.setAllDocsMode(Query.AllDocsMode.ONLY_CONFLICTS);
            
            query.setStartKey(val);
            query.setEndKey(val);
            query.setLimit(1);
            QueryEnumerator result = query.run();
            for (Iterator<QueryRow> it = result; it.hasNext();) 
        	{
                QueryRow row = it.next();
                search_doc = row.getDocument();
                
                JSONObject json = new JSONObject(search_doc.getProperties()); 
                // A page without PHAccess returns "" but can still add a sort entry below.
                if (json.has("PHAccess")) {
					
					JSONObject phaccess = json.getJSONObject("PHAccess");
					// The entry for the stored user role must exist; when it is missing, the
					// JSONException skips the rest of the loop body, including the sort entry.
					JSONObject role = phaccess.getJSONObject(Preferences.get_user_role(Utils.context, "user_role"));
					// visible is compared as text, so only the string "true" lets the page show.
					if (role.getString("visible").equals("true")) {
						String from_date = role.getString("FromDate");
						String to_date = role.getString("ToDate");
						// Only the date part before the first space is parsed, so "03/05/2020
						// 10:00:00" gives "03/05/2020".
						String from_date_val = from_date.split(" ")[0];
						String to_date_val = to_date.split(" ")[0];

						SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
						Date today = formatter.parse(todate);
						Date history_date = formatter.parse(from_date_val);
						Date futureDate = formatter.parse(to_date_val);
						
						// Both bounds are inclusive, so a page shows on its FromDate and its ToDate
						// days themselves. Example: today 03/05/2020 with range
						// 03/05/2020–03/10/2020 gives the value.
						if (!today.before(history_date) && !today.after(futureDate)) {

							value = json.getString("Value");
							// The border color of the last page shown stays in Utils for the
							// caller.
							Utils.border_color = json.getString("BorderColor");
						}
					}
				}
                // Recorded whether or not the page was shown; date and from_date both take the
                // modified date, and entries pile up in Utils.list_sorted across calls.
                if(json.has("MFTLastModifiedOn")){
					Obj_sort obj = new Obj_sort();
					obj.date = json.getString("MFTLastModifiedOn");
					obj.from_date = obj.date;
					obj.priority = json.optString("Priority");
					obj.url = val;
					Utils.list_sorted.add(obj);
				}
            }
        } catch (CouchbaseLiteException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		
		// Returns "" when no document has this Url, when the page is hidden or outside its dates,
		// or when an error was caught before Value was read.
		return value;
	}

		 /*
		 * Function to fetch the data from th local data base using couchbase query based on the url
		 */
		 public String get_searchresult_blog(String val)
		 {
			 // Works like get_searchresult over its own view "artview", but uses the key as given
			 // with no decoding and adds no sort entry.
			 String value = "";
			 try {
			 open();
		 } catch (CouchbaseLiteException e1) {
			 e1.printStackTrace();
		 } catch (IOException e1) {
			 e1.printStackTrace();
		 }

			 // The version "13" ties the stored index to this mapper; change it together with the
			 // mapper.
			 com.couchbase.lite.View artview = database.getView("artview");
			 artview.setMap(new Mapper() {
				 @Override
				 public void map(Map<String, Object> document, Emitter emitter) {
					 if(document.get("Url")!=null)
					 {
						 emitter.emit(document.get("Url"), null);
					 }
				 }
			 }, ("13"));
					Query query = artview.createQuery();
			 try {
				 query.setAllDocsMode(Query.AllDocsMode.ONLY_CONFLICTS);
				 query.setStartKey(val);
				 query.setEndKey(val);
				 query.setLimit(1);
				 QueryEnumerator result = query.run();
				 for (Iterator<QueryRow> it = result; it.hasNext(); ) {
					 QueryRow row = it.next();
					 Document search_doc = row.getDocument();
					 JSONObject json = new JSONObject(search_doc.getProperties());
					 if (json.has("PHAccess")) {
						 JSONObject phaccess = json.getJSONObject("PHAccess");
						 JSONObject role = phaccess.getJSONObject(Preferences.get_user_role(Utils.context, "user_role"));
						 if (role.getString("visible").equals("true")) {
							 String from_date = role.getString("FromDate");
							 String to_date = role.getString("ToDate");
							 // As in get_searchresult, only the date part before the first space
							 // is kept for parsing.
							 String[] arr = from_date.split(" ");
							 String[] arr1 = to_date.split(" ");
							 String from_date_val = arr[0];
							 String to_date_val = arr1[0];
							 SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
							 Date today = formatter.parse(todate);
							 Date history_date = formatter.parse(from_date_val);
							 Date futureDate = formatter.parse(to_date_val);
							 // Both bounds are inclusive, so content shows on its first and last
							 // day.
							 if (!today.before(history_date) && !today.after(futureDate)) {
								 value = json.getString("Value");
								 Utils.border_color = json.getString("BorderColor");
								 // A non-empty DetailedViewUrl of a shown item is appended to
								 // Utils.full_url_Array; repeated calls keep adding duplicates.
								 if (json.has("DetailedViewUrl")) {
									 String DetailedViewUrl = json.getString("DetailedViewUrl");
									 if (DetailedViewUrl.length() > 0) {
										 Utils.full_url_Array.add(DetailedViewUrl);
									 }
								 }
							 }
						 }
					 }
				 }
					} catch (CouchbaseLiteException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						e.printStackTrace();
					}
					return value;
				}

		  /*
			 * Function to fetch the data from th local data base using couchbase query based on the url
			 */
			 public String sort_list(String val)
			 {
				 // Returns "" when no document has this Url or it has no MFTLastModifiedOn; errors
				 // are only printed.
				 String date="";
				 // Decoded in Spanish mode as in get_searchresult, so both methods look up the
				 // same key.
				 if(Utils.selected_language.equals("es"))
				 {
					 try {
							val=URLDecoder.decode(val,"utf-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
				 }
				 
				 try {
					open();
				} catch (CouchbaseLiteException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Its own view "Url" at version "4", keyed by Url; no access rule applies to the
				// date returned here.
				com.couchbase.lite.View dashboard=database.getView("Url");
				dashboard.setMap(new Mapper()
					{
						@Override
						public void map(Map<String, Object> document, Emitter emitter) 
						{	
							if(document.get("Url")!=null)
							{
								
									emitter.emit(document.get("Url"),null);
										
							}
						}
					}, ("4"));
				
					Query query=dashboard.createQuery();
					try {
						query.setAllDocsMode(Query.AllDocsMode.ONLY_CONFLICTS);
						query.setStartKey(val);
						query.setEndKey(val);
						query.setLimit(1);
						QueryEnumerator  result=query.run();
						for (Iterator<QueryRow> it = result; it.hasNext();) 
						{ 
							QueryRow row = it.next();
							Document search_doc = row.getDocument();
							JSONObject json=new JSONObject(search_doc.getProperties());
							if(json.has("MFTLastModifiedOn"))
							{
								date=json.getString("MFTLastModifiedOn");
							}
							
						}
					} catch (CouchbaseLiteException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
			 return date;
			 }

    /**
     * Builds the menu groups for the selected language from the Value list of one menu document.
     */
    public ArrayList<ExpandListGroup> get_Hamburgermenu() {

        try {
            open();
        } catch (IOException e3) {
            e3.printStackTrace();
        } catch (CouchbaseLiteException e3) {
            e3.printStackTrace();
        }
        final com.couchbase.lite.View hambmenu = database.getView("hambmenu");
        hambmenu.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                // The test uses the text form of Categories, so it passes when "hamburger" and
                // "menu" each appear anywhere in it, as in ["hamburger","menu"]. The Categories
                // value itself becomes the key.
                if (document.get("Categories") != null && document.get("Categories").toString().contains("hamburger")) {
                    if (document.get("Categories") != null && document.get("Categories").toString().contains("menu")) {
                        Object title = document.get("Categories");
                        emitter.emit(title, null);
                    }

                }
            }
        }, "4");
        Query query = hambmenu.createQuery();

        try {
            // With no key range, a limit of 1 takes the first row in key order, so only one menu
            // document is read.
            query.setLimit(1);
            QueryEnumerator result = query.run();
            for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                QueryRow row = it.next();
                Document search_doc = row.getDocument();
                JSONObject json = new JSONObject(search_doc.getProperties());
                int len = json.length();
                // A document with a single property is skipped, and list keeps what the previous
                // call left in it.
                if (len > 1) {
                    // Both lists are instance fields, so clearing here empties the list returned
                    // by an earlier call as well.
                    list.clear();
                    list2.clear();
                    try {
                        JSONArray jsonarray = json.getJSONArray("Value");

                        for (int i = 0; i < jsonarray.length(); i++) {

                            JSONObject j_obj = jsonarray.getJSONObject(i);
                            ExpandListGroup gru1 = new ExpandListGroup();
                            // Entries in other languages are skipped. A missing Language, Title or
                            // other required key throws and ends the loop, keeping the groups
                            // already added.
                            if (Utils.selected_language.equals(j_obj.getString("Language"))) {
                                gru1.setlanguage(j_obj.getString("Language"));
                                gru1.setExternalURL(j_obj.getString("ExternalURL"));
                                gru1.setId(j_obj.getString("Id"));
                                gru1.setlink(j_obj.getString("Link"));
                                gru1.setpos(j_obj.getString("Position"));
                                gru1.settitle(j_obj.getString("Title"));
                                gru1.setparameter(j_obj.getString("Parameters"));

                                JSONArray subarray = j_obj.getJSONArray("SubMenuItems");
                                if (subarray.length() > 0) {
                                    // A fresh list for each group, so groups do not share child
                                    // lists.
                                    list2 = new ArrayList<ExpandListChild>();

                                    for (int j = 0; j < subarray.length(); j++) {
                                        ExpandListChild ch1_1 = new ExpandListChild();
                                        JSONObject sub_obj = subarray.getJSONObject(j);
                                        ch1_1.setExternalURL(sub_obj.getString("ExternalURL"));
                                        ch1_1.setLink(sub_obj.getString("Link"));
                                        ch1_1.setPosition(sub_obj.getString("Position"));
                                        ch1_1.setTitle(sub_obj.getString("Title"));
                                        ch1_1.setpagegroup(sub_obj.getString("PageGroupItemsLink"));
                                        // A child whose PageGroupItemsLink is an array is kept
                                        // whether the array is empty or not; any other value keeps
                                        // it only when ExternalURL is non-empty.
                                        if(sub_obj.has("PageGroupItemsLink")) {
                                            if (sub_obj.get("PageGroupItemsLink") instanceof JSONArray) {
                                                JSONArray pageGroup_array = sub_obj.getJSONArray("PageGroupItemsLink");
                                                if (pageGroup_array.length() > 0) {
                                                    list2.add(ch1_1);
                                                    // sort in Ascending order
                                                    Collections.sort(list2, new Comparator<ExpandListChild>() {
                                                        @Override
                                                        public int compare(final ExpandListChild obj1, final ExpandListChild obj2) {
                                                            return obj1.getPosition().compareToIgnoreCase(obj2.getPosition());
                                                        }
                                                    });
                                                } else {
                                                    list2.add(ch1_1);
                                                    // sort in Ascending order
                                                    Collections.sort(list2, new Comparator<ExpandListChild>() {
                                                        @Override
                                                        public int compare(final ExpandListChild obj1, final ExpandListChild obj2) {
                                                            return obj1.getPosition().compareToIgnoreCase(obj2.getPosition());
                                                        }
                                                    });
                                                }

                                            } else {
                                                if (sub_obj.getString("ExternalURL").length() > 0) {
                                                    list2.add(ch1_1);
                                                    // sort in Ascending order
                                                    Collections.sort(list2, new Comparator<ExpandListChild>() {
                                                        @Override
                                                        public int compare(final ExpandListChild obj1, final ExpandListChild obj2) {
                                                            return obj1.getPosition().compareToIgnoreCase(obj2.getPosition());

                                                        }
                                                    });

                                                }

                                            }
                                        }
                                    }
                                    // A group whose children were all dropped gets one placeholder
                                    // child titled "None" with null fields.
                                    if (list2.size() > 0) {
                                        gru1.setItems(list2);

                                    } else {
                                        ArrayList<ExpandListChild> list3 = new ArrayList<ExpandListChild>();
                                        ExpandListChild ch1_1 = new ExpandListChild();
                                        ch1_1.setExternalURL(null);
                                        ch1_1.setId(null);
                                        ch1_1.setLanguage(null);
                                        ch1_1.setLink(null);
                                        ch1_1.setPosition(null);
                                        ch1_1.setTitle("None");
                                        ch1_1.setparameter(null);
                                        list3.add(ch1_1);
                                        gru1.setItems(list3);
                                    }
                                } else {
                                    // The same placeholder is used when SubMenuItems is empty;
                                    // this local list hides the list2 field inside this block.
                                    ArrayList<ExpandListChild> list2 = new ArrayList<ExpandListChild>();
                                    ExpandListChild ch1_1 = new ExpandListChild();
                                    ch1_1.setExternalURL(null);
                                    ch1_1.setId(null);
                                    ch1_1.setLanguage(null);
                                    ch1_1.setLink(null);
                                    ch1_1.setPosition(null);
                                    ch1_1.setTitle("None");
                                    ch1_1.setparameter(null);
                                    list2.add(ch1_1);
                                    gru1.setItems(list2);
                                }

                                list.add(gru1);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        // Empty when opening or the query fails, or when no menu document matched on the first
        // call.
        return list;
    }
}
