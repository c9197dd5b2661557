/*
 * Registers mappings from form ids and report ids to fully qualified fragment class names on the
 * ClientVariable for the current module context. One static method handles forms and the other
 * handles reports. Each method fetches that instance itself and then makes one registration call
 * per id. The class names are plain strings, so the compiler does not check them. Renaming or
 * moving a fragment class means editing its string here by hand, or that id will point at a class
 * that does not exist.
 */
package com.norbetix.selranix.polycabsfa.utilpolycab;

import com.norbetix.xmw.constants.ClientVariable;

public class ScreenMapper {

	/**
	 * Registers form id with the Fragment which is created for it.
	 */
	@SuppressWarnings("unchecked")
	public static void registerCustomFormFragments(){
		// The instance comes from the module context that is current when this method runs, so
		// which instance receives the registrations depends on when it is called.
		ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
		clientVariable.registerFormFragment("DOT_FORM_FEEDBACK","com.norbetix.selranix.polycabsfa.fragments.Feedback_V2");
		clientVariable.registerFormFragment("DOT_FORM_Create_Sub_User","com.norbetix.selranix.polycabsfa.fragments.ManageSubUserEnterPassword");
		clientVariable.registerFormFragment("DOT_FORM_My_Sub_User_List","com.norbetix.selranix.polycabsfa.fragments.ManageSubUserAddNewUser_List");
		clientVariable.registerFormFragment("DOT_FORM_FEEDBACK_FROM_CUSTOMER","com.norbetix.selranix.polycabsfa.fragments.CustomerFeedBack_Fragment");
		clientVariable.registerFormFragment("DOT_FORM_Balance_Confirmation","com.norbetix.selranix.polycabsfa.fragments.BalanceConfirmationForm");
		// "DOT_FORM_3" and "DOT_FORM_4" (further down) map to two different order-creation
		// fragments, so keep each id with its own class name when editing.
		clientVariable.registerFormFragment("DOT_FORM_3","com.norbetix.selranix.polycabsfa.fragments.CreateOrderForm");
		// These two report-style ids go through registerFormFragment, not registerReportFragment,
		// so they are registered as forms.
		clientVariable.registerFormFragment("DOT_REPORT_5_BUSINESS_VERTICAL_SALES_REPORT","com.norbetix.selranix.polycabsfa.fragments.CustomerCompareFormQuantityValue");
		clientVariable.registerFormFragment("DOT_REPORT_5_SALES_COMPARISON","com.norbetix.selranix.polycabsfa.fragments.CustomCompareForm");

		clientVariable.registerFormFragment("DOT_FORM_REQUEST_FOR_RETURN_MATERIAL", "com.norbetix.selranix.polycabsfa.fragments.RMAFirstForm");
		clientVariable.registerFormFragment("DOT_FORM_PROOF_OF_DELIVERY","com.norbetix.selranix.polycabsfa.fragments.PODFragment");
		clientVariable.registerFormFragment("DOT_FORM_CHAIRMAN_CHAT","com.norbetix.selranix.polycabsfa.chat.ConversationsListFragment");
		clientVariable.registerFormFragment("DOT_FORM_4","com.norbetix.selranix.polycabsfa.fragments.CreateOrderFormSPA");


		// For SPA start

		clientVariable.registerFormFragment("DF_SPA_REQUEST_CREATE_HEADER","com.norbetix.selranix.polycabsfa.fragments.SpaCreateRequest");
		// The lines step of the SPA request has its own form id and fragment, separate from the
		// header id registered just above.
		clientVariable.registerFormFragment("DF_SPA_REQUEST_CREATE_LINES","com.norbetix.selranix.polycabsfa.fragments.SpaNew");
		clientVariable.registerFormFragment("DF_STORE_INVENTORY","com.norbetix.selranix.polycabsfa.fragments.StoreInventoryHeaderFrom");

		// For SPA End

	}

	/**
	 * Register report id with the Fragment which is created which this report.
	 */
	@SuppressWarnings("unchecked")
	public static void registerCustomReportFragments(){
		// Reports use registerReportFragment, the counterpart of the form call in
		// registerCustomFormFragments. The instance is looked up again here by the current module
		// context.
		ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
		clientVariable.registerReportFragment("DOT_REPORT_MYDETAIL","com.norbetix.selranix.polycabsfa.fragments.MyDetails");
		clientVariable.registerReportFragment("DOT_REPORT_BALANCE_CONFIRMATION","com.norbetix.selranix.polycabsfa.fragments.BalanceConfirmation");
		clientVariable.registerReportFragment("DOT_REPORT_POLICES","com.norbetix.selranix.polycabsfa.fragments.PoliciesFragment");
		clientVariable.registerReportFragment("DOT_REPORT_DISPATCH_DETAILS_DW","com.norbetix.selranix.polycabsfa.fragments.DispatchDetailsDrillDown");
		clientVariable.registerReportFragment("DOT_REPORT_PAYMENT_OUTSTANDING","com.norbetix.selranix.polycabsfa.fragments.PaymentOutstanding");
		// This id and the next one both map to ReportHorizontalScroll, so one fragment class can
		// serve several report ids.
		clientVariable.registerReportFragment("DOT_REPORT_MY_ORDER","com.norbetix.selranix.polycabsfa.fragments.ReportHorizontalScroll");
		clientVariable.registerReportFragment("DOT_REPORT_CUSTOMER_PORTAL_ORDERS_DD_MOBILE","com.norbetix.selranix.polycabsfa.fragments.ReportHorizontalScroll");

		// A second report id for DispatchDetailsDrillDown, which is also registered for
		// DOT_REPORT_DISPATCH_DETAILS_DW above.
		clientVariable.registerReportFragment("DOT_REPORT_DISPATCH_DETAILS_DW_LDC_RTC","com.norbetix.selranix.polycabsfa.fragments.DispatchDetailsDrillDown");
		clientVariable.registerReportFragment("DOT_REPORT_CREDIT_NOTES","com.norbetix.selranix.polycabsfa.fragments.CreditNotes");
		clientVariable.registerReportFragment("DOT_REPORT_DISPATCH_DETAILS","com.norbetix.selranix.polycabsfa.fragments.DispatchDetails");
		clientVariable.registerReportFragment("DOT_REPORT_LIST_PRICE","com.norbetix.selranix.polycabsfa.fragments.ListPriceReport");
		clientVariable.registerReportFragment("DOT_REPORT_ITEM_WISE_SALES","com.norbetix.selranix.polycabsfa.fragments.ItemWiseSalesReport");
		clientVariable.registerReportFragment("DOT_REPORT_TARGET_SCHEME_LIST","com.norbetix.selranix.polycabsfa.fragments.SchemeDocuments");

		// For SPA start
		clientVariable.registerReportFragment("DR_MY_SPA_REQUESTS","com.norbetix.selranix.polycabsfa.fragments.SpaListReportDataFragment");


		// For SPA End

		// for Generate Tc changes

		clientVariable.registerReportFragment("DOT_REPORT_FOR_FILE_LIST","com.norbetix.selranix.polycabsfa.fragments.GenerateTestCertificateReport");

	}


}
