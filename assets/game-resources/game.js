// The game script: the functions that the app calls, each leaving in the log what it got.
log("game script running");

function onPotpLogin() {
	log("onPotpLogin");
}

function onSMSPurchase(success, paycode, tradeId) {
	log("onSMSPurchase " + success + " " + paycode + " " + tradeId);
}
